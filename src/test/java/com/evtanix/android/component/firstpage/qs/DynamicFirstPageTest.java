package com.evtanix.android.component.firstpage.qs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.ElectricSetting;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.activitys.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import unnamed.ActionRequest;
import unnamed.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class DynamicFirstPageTest {
    private static final String AD = "{\"type\":2,\"width\":750,\"height\":400}";
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpStandIn http;
    private TabActivity activity;
    private Context app;

    @Before
    public void setUp() throws Exception {
        http = HttpStandIn.start(data.getRoot());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        http.stop();
        ThemeManager.setCurrentTheme(0);
        Config.getSection("function").put("PUSH_AVAILABLE", "0");
        Config.getSection("function").put("FIRSTPAGE_DYNAMIC_RIGHT_BOTTOM_AD", "10000");
    }

    /** The node list that the stand-in answers from now on. */
    private void serve(String... nodes) throws Exception {
        File file = new File(data.getRoot(), "firstpage/nodes");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[" + String.join(",", nodes) + "]").getBytes(StandardCharsets.UTF_8));
    }

    /** The start, and the dynamic first page opened; nothing of the page's answers is run yet. */
    private FirstPageDynamicQs start() {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        MiddlewareProxy.executorAction(new ActionRequest(1, 1003));
        return (FirstPageDynamicQs) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Each node: its class, or a plain node's title. */
    private static String nodes(FirstPageDynamicQs page) {
        ViewGroup nodes = (ViewGroup) page.findViewById(R.id.firstpage_nodes);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < nodes.getChildCount(); i++) {
            View node = nodes.getChildAt(i);
            text.append(i == 0 ? "" : ",").append(node.getClass() == AbsFirstpageNodeQs.class
                    ? ((TextView) ((ViewGroup) node).getChildAt(0)).getText() : node.getClass().getSimpleName());
        }
        return text.toString();
    }

    private static FirstPageDynamicQs shown(FirstPageDynamicQs page, String nodes) throws InterruptedException {
        waitFor(() -> nodes.equals(nodes(page)));
        assertEquals(nodes, nodes(page));
        return page;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = FirstPageDynamicQs.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void pull(View page) {
        long t = SystemClock.uptimeMillis();
        int[][] events = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 80},
                {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}};
        for (int[] event : events) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, event[0], 100, event[1], 0));
        }
    }

    @Test
    public void theNodesOfTheListShowInItsOrderAndASecondStartShowsTheKeptListBeforeTheAnswer() throws Exception {
        serve(AD, "{\"type\":1}", "{\"type\":29}", "{\"type\":4}", "{\"type\":102}");
        shown(start(), "AdsYunYingQsAd,EntryListQs,NewEntryNode,银行账户,FirstPageTabLayout");

        serve("{\"type\":7}");
        MiddlewareProxy.init(app);
        FirstPageDynamicQs again = start();
        assertEquals("AdsYunYingQsAd,EntryListQs,NewEntryNode,银行账户,FirstPageTabLayout", nodes(again));
        shown(again, "期指行情");
    }

    @Test
    public void nodeBuildingSkipsAnUnknownTypeUsesTheInflatedViewAndAttachesASelfAttachingNodeOnce() throws Exception {
        serve("{\"type\":4}", "{\"type\":999}", "{\"type\":102}", "{\"type\":-99998}");
        FirstPageDynamicQs page = shown(start(), "银行账户,FirstPageTabLayout,新股申购");
        View bank = ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(0);

        // Built again: the cached node comes back, the tab is found where it is and moved.
        serve("{\"type\":102}", "{\"type\":4}");
        pull(page);
        shown(page, "FirstPageTabLayout,银行账户");
        assertEquals(bank, ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(1));
    }

    @Test
    public void entriesOpenTheirPagesAndFollowTheStoredShortcuts() throws Exception {
        serve("{\"type\":1}");
        ViewGroup rows = (ViewGroup) ((ViewGroup) shown(start(), "EntryListQs").findViewById(R.id.firstpage_nodes)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurrentPage().getPage() instanceof ElectricSetting);

        app.getSharedPreferences("firstpage_shortcut", 0).edit().putString("custom", "2288,屏幕亮度,menu_icon_electric,liangdu").commit();
        assertEquals(2, ((ViewGroup) rows.getChildAt(2)).getChildCount());
    }

    @Test
    public void pullAsksAgainAndEndsTheRefreshAndOfflineShowsTheNetworkErrorToast() throws Exception {
        serve("{\"type\":4}");
        FirstPageDynamicQs page = shown(start(), "银行账户");
        serve("{\"type\":50}");

        pull(page);
        assertTrue(page.isRefreshing());
        shown(page, "港股");
        assertFalse(page.isRefreshing());
        assertTrue(String.join("", MiddlewareProxy.getUserBehaviorInstance().getRecords()).contains("2790.1.0.1.ptrf"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(page);
        assertEquals(app.getString(R.string.alert_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isRefreshing());
    }

    @Test
    public void theMessageIconShowsTheNewMessageStateAndTheIconsFollowTheirSwitches() throws Exception {
        serve("{\"type\":4}");
        Field userId = UserInfo.class.getDeclaredField("userId");
        userId.setAccessible(true);
        userId.set(MiddlewareProxy.getUserInfo(), "u1");
        FirstPageDynamicQs page = shown(start(), "银行账户");
        ImageView msg = (ImageView) field(page, "msgImage");
        assertEquals(R.drawable.msg_icon, shadowOf(msg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.firstpage_newhand_icon,
                shadowOf(((ImageView) field(page, "adImage")).getDrawable()).getCreatedFromResId());

        app.getSharedPreferences("push_setting.dat", 0).edit().putBoolean("u1", true).commit();
        page.setMsgImage();
        assertEquals(R.drawable.firstpage_push_selector, shadowOf(msg.getDrawable()).getCreatedFromResId());

        Config.getSection("function").put("PUSH_AVAILABLE", "10000");
        Config.getSection("function").put("FIRSTPAGE_DYNAMIC_RIGHT_BOTTOM_AD", "0");
        page = shown(start(), "银行账户");
        assertNull(field(page, "msgImage"));
        assertNull(field(page, "adImage"));
    }

    @Test
    public void scrollingFadesTheFixedBarInAndTheAdOutOverTheAdsHeight() throws Exception {
        serve(AD, "{\"type\":1}", "{\"type\":29}", "{\"type\":4}", "{\"type\":7}", "{\"type\":50}", "{\"type\":30}",
                "{\"type\":13}", "{\"type\":17}", "{\"type\":100}");
        FirstPageDynamicQs page = shown(start(), "AdsYunYingQsAd,EntryListQs,NewEntryNode,银行账户,期指行情,港股,问股,资产社区,微信服务,自定义");
        assertTrue(waitFor(() -> page.adHeight > 0));
        assertEquals(page.mAdsYunYing.getHeight() - page.titleBarHeight, page.adHeight, 0.01);
        FirstpageVerticalScroller scroller = (FirstpageVerticalScroller) page.findViewById(R.id.firstpage_scroller);
        View bar = (View) field(page, "fixedNaviBar");
        View title = activity.findViewById(R.id.firstpage_title);

        scroller.scrollTo(0, (int) (page.adHeight / 2));
        assertEquals(127, bar.getBackground().getAlpha(), 1);
        assertEquals(127, title.getBackground().getAlpha(), 1);
        assertEquals(0.5f, page.mAdsYunYing.getAlpha(), 0.02);

        scroller.scrollTo(0, (int) page.adHeight + 5);
        assertEquals(255, bar.getBackground().getAlpha());
        assertEquals(0f, page.mAdsYunYing.getAlpha(), 0.001);
        scroller.scrollTo(0, 0);
        assertEquals(0, bar.getBackground().getAlpha());
        // The bar fades its own copy of the drawable that the shared title bar is painted with.
        assertEquals(255, activity.findViewById(R.id.title_bar).getBackground().getAlpha());
        assertEquals(1f, page.mAdsYunYing.getAlpha(), 0.001);
    }

    @Test
    public void theMenuOpensTradingTheThemeRepaintsAndTheDayNightTipShowsTwiceAtMost() throws Exception {
        serve("{\"type\":4}");
        FirstPageDynamicQs page = shown(start(), "银行账户");

        activity.onOptionsItemSelected(new RoboMenuItem());
        assertTrue(ShadowLog.getLogsForTag("UiManager").get(ShadowLog.getLogsForTag("UiManager").size() - 1).msg.endsWith("frame 1722"));

        ThemeManager.setCurrentTheme(1);
        assertEquals(app.getColor(R.color.white_FF2836_night), ((ColorDrawable) page.getBackground()).getColor());
        View node = ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(0);
        assertEquals(app.getColor(R.color.firstpage_node_bg_night), ((ColorDrawable) node.getBackground()).getColor());

        // The tip a second after the page comes to the front, closed after 5 s; the third page gets none.
        for (int i = 0; i < 3; i++) {
            FirstPageDynamicQs shownPage = i == 0 ? page : start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            PopupWindow tip = (PopupWindow) field(shownPage, "dayNightPopup");
            assertEquals(i < 2, tip != null && tip.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(field(shownPage, "dayNightPopup"));
        }
    }
}
