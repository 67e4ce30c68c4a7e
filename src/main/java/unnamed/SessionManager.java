package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The trade session: ending it leaves the trade account logged out.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void clearSession() {
        MiddlewareProxy.getmRuntimeDataManager().setTradeLogin(false);
    }
}
