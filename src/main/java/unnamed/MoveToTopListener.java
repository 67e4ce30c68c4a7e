package unnamed;

import android.view.View;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The edit menu's "move to top": puts the stock first in the user's self-stock list and closes the
 * menu. A list where the stock is not found, or is alone, stays as it is.
 */
public class MoveToTopListener implements View.OnClickListener {
    final HangQingSelfcodeTableLandscape table;
    final StockInfo stockInfo;
    final int position;
    final int flag;

    public MoveToTopListener(HangQingSelfcodeTableLandscape table, StockInfo stockInfo) {
        this(table, stockInfo, -1, HangQingSelfcodeTableLandscape.MOVE_TO_TOP);
    }

    MoveToTopListener(HangQingSelfcodeTableLandscape table, StockInfo stockInfo, int position, int flag) {
        this.table = table;
        this.stockInfo = stockInfo;
        this.position = position;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        String list = HangQingSelfcodeTableLandscape.buildMoveRequestOf(table, stockInfo, position, flag);
        if (list != null) {
            MiddlewareProxy.getMobileDataCache().saveSelfStockList(list);
        }
        HangQingSelfcodeTableLandscape.dismissPopWindowOf(table, HangQingSelfcodeTableLandscape.editPopWindowOf(table));
    }
}
