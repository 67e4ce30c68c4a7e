package unnamed;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;

/**
 * The user's self-stock list changed: the table takes the new list and asks for its rows.
 */
public class SelfStockChangeTask implements Runnable {
    final HangQingSelfcodeTableLandscape table;

    public SelfStockChangeTask(HangQingSelfcodeTableLandscape table) {
        this.table = table;
    }

    @Override
    public void run() {
        HangQingSelfcodeTableLandscape.refreshStockCacheOf(table);
        HangQingSelfcodeTableLandscape.requestSelfStockOf(table);
    }
}
