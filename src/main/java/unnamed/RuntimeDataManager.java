package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

/**
 * The app's state while it runs; whether the user is logged in is the user model's.
 */
public class RuntimeDataManager {
    private boolean tradeLogin;
    private DynamicDataManager cacheManager;

    public boolean isLoggedIn() {
        return !MiddlewareProxy.getUserInfo().isLoggedOut();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * @return whether the trade account is logged in
     */
    public boolean isTradeDisabled() {
        return tradeLogin;
    }

    public void setTradeLogin(boolean tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    /**
     * @return the app's version name, or "" when it is unknown
     */
    public String getAppVersion() {
        Context context = HexinApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the cache of the data the server sets, one a run
     */
    public DynamicDataManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new DynamicDataManager();
        }
        return cacheManager;
    }
}
