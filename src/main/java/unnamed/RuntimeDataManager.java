package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

/**
 * The app's state while it runs; whether the user is logged in is the user model's.
 */
public class RuntimeDataManager {
    private int realdataId;
    private boolean tradeLogin;
    private boolean tradeConnected;
    private boolean marginLogin;
    private boolean loginVerified;
    private boolean needRelogin;
    private DynamicDataManager cacheManager;
    private DataManager firstPageData;

    public boolean isLoggedIn() {
        return !MiddlewareProxy.getUserInfo().isLoggedOut();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * @return the index of the quote server to start from
     */
    public int getServerIndex() {
        return 0;
    }

    /**
     * @return the package id of the last realtime request, which its pushes carry
     */
    public int getRealdataId() {
        return realdataId;
    }

    public void setRealdataId(int realdataId) {
        this.realdataId = realdataId;
    }

    public boolean isWeituoLogin() {
        return tradeLogin;
    }

    public void setTradeLogin(boolean tradeLogin) {
        this.tradeLogin = tradeLogin;
    }

    public void setTradeConnected(boolean tradeConnected) {
        this.tradeConnected = tradeConnected;
    }

    public void setMarginLogin(boolean marginLogin) {
        this.marginLogin = marginLogin;
    }

    public void setLoginVerified(boolean loginVerified) {
        this.loginVerified = loginVerified;
    }

    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }

    /**
     * @return whether the trade account is logged in, as isWeituoLogin()
     */
    public boolean isTradeLoggedIn() {
        return isWeituoLogin();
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

    /**
     * @return the first page's node list, one a run
     */
    public DataManager getFirstPageData() {
        if (firstPageData == null) {
            firstPageData = new DataManager();
        }
        return firstPageData;
    }
}
