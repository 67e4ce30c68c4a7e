package unnamed;

/**
 * The stocks that a stock's detail page steps through (names, codes and market ids side by side),
 * the one opened, and whether they all have one market.
 */
public class TitleLabelListStruct {
    private int selectedIndex;
    private StringList nameList;
    private StringList codeList;
    private StringList marketList;
    private boolean allSameMarket;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setNameList(StringList nameList) {
        this.nameList = nameList;
    }

    public void setCodeList(StringList codeList) {
        this.codeList = codeList;
    }

    public void setMarketList(StringList marketList) {
        this.marketList = marketList;
    }

    public void setAllSameMarket(boolean allSameMarket) {
        this.allSameMarket = allSameMarket;
    }
}
