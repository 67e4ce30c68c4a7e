/*
 * Tests the dynamic first page (frame 1003), which is built from a node list that HttpStandIn
 * serves from firstpage/nodes in a temporary folder, with each node a JSON object giving a type.
 * serve and copy change what the server answers. start builds a fresh TabActivity and opens the
 * page, and shown waits until the nodes match a comma-joined list of class names or plain-node
 * titles. Tests cover node order and the kept list on a second start, rebuilding on pull, entries,
 * icons and their Config switches, scroll fading, the theme and day-night tip, notices, news,
 * tabs, the VIP picture and the service centre. tearDown restores the theme and the two Config
 * switches that tests change.
 */
package com.evtanix.android.component.firstpage.qs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CommunicationManagerTest.await;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.HttpStandIn;
import unnamed.ActionRequest;
import unnamed.UcenterStandIn;

@RunWith(RobolectricTestRunner.class)
public class DynamicFirstPageTest {
    /**
     * A type 2 node of 750 by 400. In a shown list it appears as AdsYunYingQsAd.
     */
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
        // The theme and the function switches are set through static calls, so they are put back
        // to the values the tests start from.
        ThemeManager.setCurrentTheme(0);
        Config.getSection("function").put("PUSH_AVAILABLE", "0");
        Config.getSection("function").put("FIRSTPAGE_DYNAMIC_RIGHT_BOTTOM_AD", "10000");
    }

    /** The node list that the stand-in answers from now on. */
    private void serve(String... nodes) throws Exception {
        File file = new File(data.getRoot(), "firstpage/nodes");
        file.getParentFile().mkdirs();
        // For example, serve("{\"type\":4}") writes [{"type":4}].
        Files.write(file.toPath(), ("[" + String.join(",", nodes) + "]").getBytes(StandardCharsets.UTF_8));
    }

    /** The shipped stand-in data files, served from now on. */
    private void copy(String... paths) throws Exception {
        for (String path : paths) {
            File file = new File(data.getRoot(), path);
            file.getParentFile().mkdirs();
            // Files.copy without a replace option throws if the target exists, so each path can be
            // copied once per test.
            Files.copy(new File("stubs/data/http", path).toPath(), file.toPath());
        }
    }

    /** The start, and the dynamic first page opened; nothing of the page's answers is run yet. */
    private FirstPageDynamicQs start() {
        // Each call builds a new activity, so start() can be called again for a second page.
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        MiddlewareProxy.executorAction(new ActionRequest(1, 1003));
        return (FirstPageDynamicQs) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    /** Each node: its class, or a plain node's title. */
    private static String nodes(FirstPageDynamicQs page) {
        ViewGroup nodes = (ViewGroup) page.findViewById(R.id.firstpage_nodes);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < nodes.getChildCount(); i++) {
            View node = nodes.getChildAt(i);
            // Plain AbsFirstpageNodeQs nodes are named by their first child's text, such as 银行账户
            // for type 4. Any other node is named by its class's simple name.
            text.append(i == 0 ? "" : ",").append(node.getClass() == AbsFirstpageNodeQs.class
                    ? ((TextView) ((ViewGroup) node).getChildAt(0)).getText() : node.getClass().getSimpleName());
        }
        return text.toString();
    }

    /** The view of the id, once a node holds it. */
    private static View find(FirstPageDynamicQs page, int id) throws InterruptedException {
        // Nodes are built after the answer arrives, so the view is awaited rather than read at
        // once.
        await(() -> page.findViewById(id) != null);
        return page.findViewById(id);
    }

    private static FirstPageDynamicQs shown(FirstPageDynamicQs page, String nodes) throws InterruptedException {
        await(() -> nodes.equals(nodes(page)));
        return page;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only among FirstPageDynamicQs's own declared fields.
        Field field = FirstPageDynamicQs.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void pull(View page) {
        // A drag at x 100 with every event stamped at the same time t: down at y 10, moves to 60,
        // 80 and 450, and up at 450. That is 440 px downward, which the tests below use as a pull
        // to refresh.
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
        // Types 2, 1, 29, 4 and 102 show as these nodes, in list order.
        shown(start(), "AdsYunYingQsAd,EntryListQs,NewEntryNode,银行账户,FirstPageTabLayout");

        serve("{\"type\":7}");
        // After a new init, the second page shows the list kept from the first answer at once. The
        // new answer, type 7, then replaces it with 期指行情.
        MiddlewareProxy.init(app);
        FirstPageDynamicQs again = start();
        assertEquals("AdsYunYingQsAd,EntryListQs,NewEntryNode,银行账户,FirstPageTabLayout", nodes(again));
        shown(again, "期指行情");
    }

    @Test
    public void nodeBuildingSkipsAnUnknownTypeUsesTheInflatedViewAndAttachesASelfAttachingNodeOnce() throws Exception {
        serve("{\"type\":4}", "{\"type\":999}", "{\"type\":102}", "{\"type\":-99998}");
        // Type 999 leaves no node, and -99998 shows as 新股申购, last.
        FirstPageDynamicQs page = shown(start(), "银行账户,FirstPageTabLayout,新股申购");
        View bank = ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(0);

        // Built again: the cached node comes back; the page's own tab node, left out of a list, comes back when named.
        serve("{\"type\":4}");
        // Each pull asks again and rebuilds the nodes from the new answer.
        pull(page);
        shown(page, "银行账户");
        serve("{\"type\":102}", "{\"type\":4}");
        pull(page);
        shown(page, "FirstPageTabLayout,银行账户");
        // The bank node from the first build is the very same view, now at index 1.
        assertEquals(bank, ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(1));
    }

    @Test
    public void entriesOpenTheirPagesAndFollowTheStoredShortcuts() throws Exception {
        serve("{\"type\":1}");
        ViewGroup rows = (ViewGroup) ((ViewGroup) shown(start(), "EntryListQs").findViewById(R.id.firstpage_nodes)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(3).performClick();
        // The second row's fourth entry opens ElectricSetting once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurrentPage().getPage() instanceof ElectricSetting);

        // A stored custom shortcut, a comma-separated value starting with frame 2288, gives the
        // third row two children.
        app.getSharedPreferences("firstpage_shortcut", 0).edit().putString("custom", "2288,屏幕亮度,menu_icon_electric,liangdu").commit();
        assertEquals(2, ((ViewGroup) rows.getChildAt(2)).getChildCount());
    }

    @Test
    public void pullAsksAgainAndEndsTheRefreshAndOfflineShowsTheNetworkErrorToast() throws Exception {
        serve("{\"type\":4}");
        FirstPageDynamicQs page = shown(start(), "银行账户");
        serve("{\"type\":50}");

        pull(page);
        // The page is refreshing right after the pull and stops once the new node shows. A
        // UserBehavior log starting with 2790.1.0.1.ptrf records the pull.
        assertTrue(page.isRefreshing());
        shown(page, "港股");
        assertFalse(page.isRefreshing());
        assertTrue(ShadowLog.getLogsForTag("UserBehavior").stream().anyMatch(log -> log.msg.startsWith("2790.1.0.1.ptrf")));

        // With no active network, a pull toasts alert_network_error and does not stay refreshing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(page);
        assertEquals(app.getString(R.string.alert_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isRefreshing());
    }

    @Test
    public void theMessageIconShowsTheNewMessageStateAndTheIconsFollowTheirSwitches() throws Exception {
        serve("{\"type\":1}");
        FirstPageDynamicQs page = shown(start(), "EntryListQs");
        ImageView msg = (ImageView) field(page, "msgImage");
        app.getSharedPreferences("push_setting.dat", 0).edit().putBoolean("u1", true).commit();
        page.setMsgImage();
        // Before anyone signs in, the icon is msg_icon even though u1 is flagged in
        // push_setting.dat.
        assertEquals(R.drawable.msg_icon, shadowOf(msg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.firstpage_newhand_icon,
                shadowOf(((ImageView) field(page, "adImage")).getDrawable()).getCreatedFromResId());

        ViewGroup rows = (ViewGroup) ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
        // After u1 signs in, the fixed bar's title shows u1, and the icon becomes
        // firstpage_push_selector.
        UcenterStandIn.signIn("u1", "13812345678");
        assertEquals("u1", ((TextView) ((View) field(page, "fixedNaviBar")).findViewById(R.id.firstpage_navi_title)).getText().toString());
        assertEquals(R.drawable.firstpage_push_selector, shadowOf(msg.getDrawable()).getCreatedFromResId());

        // With PUSH_AVAILABLE at 10000 and the right-bottom ad switch at 0, a new page creates
        // neither image, so both fields stay null.
        Config.getSection("function").put("PUSH_AVAILABLE", "10000");
        Config.getSection("function").put("FIRSTPAGE_DYNAMIC_RIGHT_BOTTOM_AD", "0");
        page = shown(start(), "EntryListQs");
        assertNull(field(page, "msgImage"));
        assertNull(field(page, "adImage"));
    }

    @Test
    public void scrollingFadesTheFixedBarInAndTheAdOutOverTheAdsHeight() throws Exception {
        serve(AD, "{\"type\":1}", "{\"type\":29}", "{\"type\":4}", "{\"type\":7}", "{\"type\":50}", "{\"type\":30}",
                "{\"type\":13}", "{\"type\":17}", "{\"type\":100}");
        FirstPageDynamicQs page = shown(start(), "AdsYunYingQsAd,EntryListQs,NewEntryNode,银行账户,期指行情,港股,TZCKZixunNodeQs,资产社区,ServiceCenterQs,VIPEntryNodeQsYunYing");
        // adHeight is set after layout, so it is awaited. It equals the ad node's height less the
        // title bar height.
        await(() -> page.adHeight > 0);
        assertEquals(page.mAdsYunYing.getHeight() - page.titleBarHeight, page.adHeight, 0.01);
        FirstpageVerticalScroller scroller = (FirstpageVerticalScroller) page.findViewById(R.id.firstpage_scroller);
        View bar = (View) field(page, "fixedNaviBar");
        View title = activity.findViewById(R.id.firstpage_title);

        // Halfway through adHeight, the bar and the title both reach alpha 127 of 255 and the ad
        // reaches 0.5. For example, with adHeight 200 the scroll goes to 100, and 255 × 0.5 =
        // 127.5 gives 127.
        scroller.scrollTo(0, (int) (page.adHeight / 2));
        assertEquals(127, bar.getBackground().getAlpha(), 1);
        assertEquals(127, title.getBackground().getAlpha(), 1);
        assertEquals(0.5f, page.mAdsYunYing.getAlpha(), 0.02);

        // Five pixels past adHeight, the bar is opaque and the ad fully faded. Back at 0, the bar
        // is clear and the ad whole.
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
        serve("{\"type\":1}");
        FirstPageDynamicQs page = shown(start(), "EntryListQs");

        activity.onOptionsItemSelected(new RoboMenuItem());
        // Selecting a RoboMenuItem asks for frame 1722, seen as the last UiManager log.
        assertTrue(ShadowLog.getLogsForTag("UiManager").get(ShadowLog.getLogsForTag("UiManager").size() - 1).msg.endsWith("frame 1722"));

        // Theme 1 repaints the page background, the node background and the node's name text with
        // their night colours.
        ThemeManager.setCurrentTheme(1);
        assertEquals(app.getColor(R.color.white_FF2836_night), ((ColorDrawable) page.getBackground()).getColor());
        View node = ((ViewGroup) page.findViewById(R.id.firstpage_nodes)).getChildAt(0);
        assertEquals(app.getColor(R.color.firstpage_node_bg_night), ((ColorDrawable) node.getBackground()).getColor());
        assertEquals(app.getColor(R.color.menu_item_text_color_night), ((TextView) node.findViewById(R.id.name)).getCurrentTextColor());

        // The tip a second after the page comes to the front, closed after 5 s; the third page gets none.
        for (int i = 0; i < 3; i++) {
            // Pass 0 reuses the open page, while passes 1 and 2 start new ones. The tip shows on
            // the first two passes only, and after five more seconds the field is cleared.
            FirstPageDynamicQs shownPage = i == 0 ? page : start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            PopupWindow tip = (PopupWindow) field(shownPage, "dayNightPopup");
            assertEquals(i < 2, tip != null && tip.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(field(shownPage, "dayNightPopup"));
        }
    }

    @Test
    public void theNoticesShowTheDefaultTextOrTheMessagesWithTheTitlePictureAndTapsOpenTheMessagesAndTheFlippedNotice()
            throws Exception {
        serve("{\"type\":5}");
        // Type 5 with no message file served shows the default text and the notice title view.
        FirstPageDynamicQs page = start();
        TextView text = (TextView) find(page, R.id.notice_text);
        View node = (View) text.getParent().getParent();
        await(() -> app.getString(R.string.firstpage_notice_default).equals(text.getText().toString()));
        assertEquals(View.VISIBLE, node.findViewById(R.id.notice_title).getVisibility());

        // With messages, flip and title.png copied, a pull joins the two messages into one line
        // and swaps the title view for the picture.
        copy("firstpage/notice/messages", "firstpage/notice/flip", "firstpage/notice/title.png");
        pull(page);
        await(() -> text.getText().toString().equals("【公告】本周六系统升级，交易时间不受影响。【提醒】新股申购额度已更新，请留意。"));
        await(() -> node.findViewById(R.id.notice_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, node.findViewById(R.id.notice_title).getVisibility());
        ((View) text.getParent()).performClick();
        // A tap asks for frame 2103 with the pager at index 0.
        assertTrue(ShadowLog.getLogsForTag("UiManager").get(ShadowLog.getLogsForTag("UiManager").size() - 1).msg.endsWith("frame 2103"));
        assertEquals(0, NoticeViewPagerQs.getCurrentIndex((NoticeViewPagerQs) text.getParent()));
        // Once the messages are gone, the default text shows and a tap opens no old messages.
        new File(data.getRoot(), "firstpage/notice/messages").delete();
        pull(page);
        await(() -> app.getString(R.string.firstpage_notice_default).equals(text.getText().toString()));
        // An unchanged UiManager log count means the tap asked for no frame.
        int opened = ShadowLog.getLogsForTag("UiManager").size();
        ((View) text.getParent()).performClick();
        assertEquals(opened, ShadowLog.getLogsForTag("UiManager").size());

        ViewFlipper flipper = (ViewFlipper) node.findViewById(R.id.notice_flipper);
        // The flipper holds two children and shows the other one after three seconds.
        await(() -> flipper.getChildCount() == 2);
        int first = flipper.getDisplayedChild();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1 - first, flipper.getDisplayedChild());
        ((View) flipper.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View browser = MiddlewareProxy.getUiManager().getCurrentPage().getPage();
        // The browser page loads faq.html when child 0 showed first and newhand.html otherwise.
        assertEquals("http://127.0.0.1:18080/" + (first == 0 ? "feedback/faq.html" : "firstpage/newhand.html"),
                shadowOf((WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl());
    }

    @Test
    public void theNewsShowByDateUnderTheirPicture() throws Exception {
        serve("{\"type\":30}");
        copy("firstpage/news/list", "firstpage/news/reference.png");
        FirstPageDynamicQs page = start();
        ViewGroup items = (ViewGroup) find(page, R.id.news_items);
        View node = (View) items.getParent();
        // The three items of the copied list show with the downloaded picture.
        await(() -> items.getChildCount() == 3 && node.findViewById(R.id.news_image).getVisibility() == View.VISIBLE);
        assertEquals("早盘：沪指高开，成交量温和放大", ((TextView) items.getChildAt(0)).getText());
        assertEquals("收评：创业板指涨逾1%", ((TextView) items.getChildAt(2)).getText());
        assertNotNull(((ImageView) node.findViewById(R.id.news_image)).getDrawable());

        // An answer without a picture shows none.
        Files.write(new File(data.getRoot(), "firstpage/news/list").toPath(), "{\"items\":[]}".getBytes(StandardCharsets.UTF_8));
        pull(page);
        await(() -> items.getChildCount() == 0);
        assertEquals(View.GONE, node.findViewById(R.id.news_image).getVisibility());
    }

    @Test
    public void aChosenTabShowsItsTextAndNoneWhenItCannotBeLoaded() throws Exception {
        serve("{\"type\":102}");
        copy("firstpage/tab/1");
        FirstPageDynamicQs page = shown(start(), "FirstPageTabLayout");
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.firstpage_tabs);
        TextView text = (TextView) page.findViewById(R.id.firstpage_tab_content);
        // Tab 1 shows the text of the copied firstpage/tab/1. Tab 0 has no file served, so its
        // text is left empty.
        tabs.getChildAt(1).performClick();
        await(() -> text.getText().toString().startsWith("关于调整交易时间的公告"));
        tabs.getChildAt(0).performClick();
        await(() -> text.getText().length() == 0);
    }

    @Test
    public void theVipEntryShowsItsDownloadedPicture() throws Exception {
        serve("{\"type\":100}");
        copy("firstpage/vip.png");
        ImageView image = (ImageView) find(start(), R.id.vip_entry_image);
        // The picture comes from the copied vip.png and is awaited, since it downloads after the
        // node shows.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void theServiceCentreDialsOrToastsWithoutTelephonyAndCancelCloses() throws Exception {
        serve("{\"type\":17}");
        View node = ((ViewGroup) shown(start(), "ServiceCenterQs").findViewById(R.id.firstpage_nodes)).getChildAt(0);
        node.performClick();
        // OK closes the dialog and starts a dial intent for the service number tel:400-000-0000.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // With no phone type, OK starts nothing and toasts instead.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        node.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("该设备不能拨打电话", ShadowToast.getTextOfLatestToast());
        node.performClick();
        // Cancel only closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
