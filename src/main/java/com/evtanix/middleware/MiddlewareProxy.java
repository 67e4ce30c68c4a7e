package com.evtanix.middleware;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.FunctionManager;
import unnamed.RequestBase;
import unnamed.RuntimeDataManager;
import unnamed.UiManager;
import unnamed.UserAccount;
import unnamed.UserBehaviorTracker;

/**
 * The pages' way to the app's core: the page framework, the user, the runtime data and the
 * statistics. HexinApplication creates them on start.
 */
public class MiddlewareProxy {
    private static UiManager uiManager;
    private static UserAccount userInfo;
    private static RuntimeDataManager runtimeDataManager;
    private static UserBehaviorTracker userBehaviorTracker;
    private static final FunctionManager functionManager = new FunctionManager();

    public static void init(Context context) {
        if (uiManager != null) {
            ThemeManager.removeThemeChangeListener(uiManager);
        }
        uiManager = new UiManager(context);
        userInfo = new UserAccount();
        runtimeDataManager = new RuntimeDataManager();
        userBehaviorTracker = new UserBehaviorTracker();
    }

    /**
     * Runs an action: a type-1 request opens the page of its frame id.
     */
    public static void executorAction(RequestBase request) {
        uiManager.execute(request);
    }

    public static UiManager getUiManager() {
        return uiManager;
    }

    /**
     * @return the app's user, logged in or out
     */
    public static UserAccount getUserInfo() {
        return userInfo;
    }

    /**
     * A temporary user is one that has not logged in.
     */
    public static boolean isUserInfoTemp() {
        return userInfo.isLoggedOut();
    }

    public static RuntimeDataManager getmRuntimeDataManager() {
        return runtimeDataManager;
    }

    public static UserBehaviorTracker getUserBehaviorInstance() {
        return userBehaviorTracker;
    }

    public static FunctionManager getFunctionManager() {
        return functionManager;
    }

    /**
     * @return the launcher activity that shows the pages
     */
    public static Activity getHexin() {
        return uiManager.getActivity();
    }

    /**
     * Paints the status bar see-through, or in the title bar's colour of the current theme.
     */
    public static void changeStatusBackgroud(Activity hexin, boolean translucent) {
        hexin.getWindow().setStatusBarColor(translucent ? Color.TRANSPARENT : ThemeManager.getColor(hexin, R.color.titlebar_bg));
    }
}
