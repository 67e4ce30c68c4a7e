package unnamed;

/**
 * A stock of the user's self-stock list: its code and market id, and its name once the quote
 * server has told it.
 */
public class SelfStockInfo {
    private final String stockCode;
    private final String marketId;
    private String stockName;

    public SelfStockInfo(String stockCode, String marketId) {
        this.stockCode = stockCode;
        this.marketId = marketId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }
}
