package unnamed;

import android.os.Bundle;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Opens the trade service of a trade code: the trade page (frame 1722) with the code, and the
 * caller's values, in its start parameter.
 */
public class ServiceRouter {
    private static final ServiceRouter instance = new ServiceRouter();

    public static ServiceRouter getInstance() {
        return instance;
    }

    public void route(String tradeCode, Bundle extra) {
        Bundle bundle = extra == null ? new Bundle() : new Bundle(extra);
        bundle.putString("tradeCode", tradeCode);
        ActionRequest request = new ActionRequest(1, 1722);
        request.setParam(new RuntimeParam(12, bundle));
        MiddlewareProxy.executorAction(request);
    }
}
