package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Opens trading: the page framework's trade page (frame 1722).
 */
public class TradeLauncher {

    public static void launch() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 1722));
    }
}
