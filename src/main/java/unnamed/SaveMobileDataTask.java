package unnamed;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Keeps the self-stock table's last answer in the mobile cache for the next start; null forgets it.
 */
public class SaveMobileDataTask implements Runnable {
    final StuffTableStruct struct;

    public SaveMobileDataTask(HangQingSelfcodeTableLandscape table, StuffTableStruct struct) {
        this.struct = struct;
    }

    @Override
    public void run() {
        MiddlewareProxy.getMobileDataCache().setTableStruct(struct);
    }
}
