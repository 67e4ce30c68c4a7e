package unnamed;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;

/**
 * The edit menu's "move to bottom": puts the stock of the row last in the user's self-stock list.
 */
public class MoveToBottomListener extends MoveToTopListener {

    public MoveToBottomListener(HangQingSelfcodeTableLandscape table, StockInfo stockInfo, int position) {
        super(table, stockInfo, position, HangQingSelfcodeTableLandscape.MOVE_TO_BOTTOM);
    }
}
