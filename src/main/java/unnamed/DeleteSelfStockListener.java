package unnamed;

import android.view.View;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The edit menu's "delete": takes the stock out of the user's self-stock list and closes the menu.
 */
public class DeleteSelfStockListener implements View.OnClickListener {
    final HangQingSelfcodeTableLandscape table;
    final StockInfo stockInfo;

    /**
     * @param position the row; the stock is found by its code and market id
     */
    public DeleteSelfStockListener(HangQingSelfcodeTableLandscape table, StockInfo stockInfo, int position) {
        this.table = table;
        this.stockInfo = stockInfo;
    }

    @Override
    public void onClick(View v) {
        MiddlewareProxy.getMobileDataCache().deleteSelfStock(stockInfo);
        HangQingSelfcodeTableLandscape.dismissPopWindowOf(table, HangQingSelfcodeTableLandscape.editPopWindowOf(table));
    }
}
