package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The app's state while it runs; whether the user is logged in is the user model's.
 */
public class RuntimeDataManager {

    public boolean isLoggedIn() {
        return !MiddlewareProxy.getUserInfo().isLoggedOut();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }
}
