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

import java.util.Vector;

import unnamed.EncryptionPolicy;
import unnamed.MobileDataCache;
import unnamed.PageNode;
import unnamed.FunctionManager;
import unnamed.RequestBase;
import unnamed.RuntimeDataManager;
import unnamed.SelfStockChangeListener;
import unnamed.SelfStockInfo;
import unnamed.StockInfo;
import unnamed.TitleLabelListStruct;
import unnamed.UiManager;
import unnamed.UserAccount;
import unnamed.UserBehaviorTracker;
import unnamed.WearConnectionManager;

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
    private static MobileDataCache mobileDataCache;
    private static TitleLabelListStruct titleLabelListStruct;
    private static WearConnectionManager wearConnectionManager;

    public static void init(Context context) {
        if (uiManager != null) {
            ThemeManager.removeThemeChangeListener(uiManager);
        }
        uiManager = new UiManager(context);
        userInfo = new UserAccount();
        runtimeDataManager = new RuntimeDataManager();
        userBehaviorTracker = new UserBehaviorTracker();
        nodeManager = new EncryptionPolicy(context);
        mobileDataCache = new MobileDataCache(context);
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
     * @return the frame id of the page on screen, or -1 when there is none
     */
    public static int getCurrentPageId() {
        PageNode page = uiManager.getCurrentPage();
        return page == null ? -1 : page.getFrameId();
    }

    /**
     * @return the user's data kept on the phone: the self-stock list, the stocks opened, the last table
     */
    public static MobileDataCache getMobileDataCache() {
        return mobileDataCache;
    }

    /**
     * @return the user's self-stock list, in the user's order; lock it to read it whole
     */
    public static Vector<SelfStockInfo> getSelfStockInfoList() {
        return mobileDataCache.getSelfStockList();
    }

    public static void addSelfStockChangeListener(SelfStockChangeListener listener) {
        mobileDataCache.addSelfStockChangeListener(listener);
    }

    public static void removeSelfStockChangeListener(SelfStockChangeListener listener) {
        mobileDataCache.removeSelfStockChangeListener(listener);
    }

    public static void updateStockInfoToDb(StockInfo stockInfo) {
        mobileDataCache.updateStockInfo(stockInfo);
    }

    public static StockInfo getStockInfoFromDB(StockInfo key) {
        return mobileDataCache.getStockInfo(key);
    }

    public static String getStockMarket(String stockCode) {
        return mobileDataCache.getStockMarket(stockCode);
    }

    /**
     * Keeps the stocks that the stock page about to open steps through.
     */
    public static void saveTitleLabelListStruct(TitleLabelListStruct list) {
        titleLabelListStruct = list;
    }

    /**
     * Makes the watches' connection manager, when there is none (WDataService on create and on each
     * watch message, as the last watch to leave drops it).
     */
    public static synchronized void initWearResourceManager() {
        if (wearConnectionManager == null) {
            wearConnectionManager = new WearConnectionManager();
        }
    }

    /**
     * @return the watches' connection manager, null when none is made
     */
    public static WearConnectionManager getWearConnectionManager() {
        return wearConnectionManager;
    }

    /**
     * Drops the watches' connection manager and its requests under way once no watch is left.
     */
    public static synchronized void clearWearResourceIfNeeded() {
        if (wearConnectionManager != null && !wearConnectionManager.hasNode()) {
            wearConnectionManager.release();
            wearConnectionManager = null;
        }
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
