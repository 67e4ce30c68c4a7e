/*
 * Keeps one shared instance and reads the login state afresh from the runtime data on each call.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Whether a trading account is logged in.
 */
public class TradeAccountChecker {
    private static final TradeAccountChecker instance = new TradeAccountChecker();

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static TradeAccountChecker getInstance(Context context) {
        return instance;
    }

    public boolean hasLoggedAccount() {
        return MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin();
    }
}
