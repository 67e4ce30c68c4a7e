package unnamed;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;

/**
 * The self-stock list came from the PC: the table refreshes as for any change of the list.
 */
public class SyncSelfStockTask extends SelfStockChangeTask {

    public SyncSelfStockTask(HangQingSelfcodeTableLandscape table) {
        super(table);
    }
}
