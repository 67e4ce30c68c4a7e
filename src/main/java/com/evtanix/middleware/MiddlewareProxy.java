package com.evtanix.middleware;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.theme.ThemeManager;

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

    /**
     * Offers a web address to the system's share sheet.
     *
     * @param source the sharing app's tag; the system sheet has no use for it
     */
    public static void handleWebShare(Context context, String title, String text, String url, String source) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
