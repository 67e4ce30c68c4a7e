package com.evtanix.middleware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import unnamed.EncryptionPolicy;
import unnamed.PageNode;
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
    private static EncryptionPolicy nodeManager;
    private static final FunctionManager functionManager = new FunctionManager();

    public static void init(Context context) {
        if (uiManager != null) {
            ThemeManager.removeThemeChangeListener(uiManager);
        }
        uiManager = new UiManager(context);
        userInfo = new UserAccount();
        runtimeDataManager = new RuntimeDataManager();
        userBehaviorTracker = new UserBehaviorTracker();
        nodeManager = new EncryptionPolicy(context);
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
     * @return the page on screen, the one a page change leaves
     */
    public static PageNode getLastPageNode() {
        return uiManager.getCurrentPage();
    }

    public static EncryptionPolicy getNodeManager() {
        return nodeManager;
    }

    /**
     * @return the device line that trading requests carry
     */
    public static String getHdInfo() {
        return "hdinfo=" + Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    public static void recordUserSelectedServerType(int serverType) {
        userBehaviorTracker.record("server_type", 1, null, serverType, 0);
    }

    public static void recordWeituoException(int type, int code) {
        userBehaviorTracker.record("weituo_exception", 1, null, type, code);
    }

    /**
     * Sends a page's request on the quote link and keeps it with its frame's requests; the answers
     * reach the instance's data listener (CommunicationService.addDataListener).
     */
    public static void subscribeRequest(int frameId, int pageId, int instanceId, String text, boolean subscribe,
                                        boolean async, int[] columnIds, Object param, int count) {
        CommunicationService.getInstance().subscribe(frameId, pageId, instanceId, text, async);
    }

    /**
     * Sends a page's request on the quote link once.
     */
    public static void request(int frameId, int pageId, int instanceId, String text) {
        CommunicationService.getInstance().request(frameId, pageId, instanceId, text);
    }

    public static void unSubscribe(int instanceId) {
        CommunicationService.getInstance().unSubscribe(instanceId);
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

    /**
     * Lets the activity's content run under a see-through status bar, or not.
     */
    public static void statusTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static View getCurrentDecorView(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
