/*
 * Drives the two static first pages, frames 1001 and 1002, inside a Robolectric TabActivity whose
 * first tab shows frame 1000. The tests check the banners, the shortcut grids, what each tap
 * sends, and how the pages repaint on a theme change. setUp puts in place, by reflection, a
 * MiddlewareProxy uiManager that records each RequestBase before running it, so lastRequest can
 * report the frame id that a tap sent. The tests drive timed banner steps and drags by advancing
 * the main looper and calling computeScroll by hand. tearDown resets the theme and the SDK jump
 * switch that some tests change.
 */
package com.evtanix.android.component.firstpage.staticpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.ElectricSetting;
import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.activitys.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest;
import unnamed.CustomEntryData;
import unnamed.RequestBase;
import unnamed.UcenterStandIn;
import unnamed.UiManager;

@RunWith(RobolectricTestRunner.class)
public class StaticFirstPagesTest {
    /** Every action the pages send, in order; the page framework runs each as well. */
    private final List<RequestBase> requests = new ArrayList<RequestBase>();
    /**
     * Stays null until start runs, so the first open of each test launches the activity and later
     * opens reuse it; JUnit builds a new instance, and so a new activity, for every test.
     */
    private TabActivity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Unregisters the current UiManager from theme changes before it is replaced, so only the
        // recording manager reacts when a test switches theme.
        ThemeManager.removeThemeChangeListener(MiddlewareProxy.getUiManager());
        // The field is static, hence the null owner. The subclass records the request before
        // calling super, so navigation still happens, and a request whose handling throws is
        // already in the list.
        setField(MiddlewareProxy.class, null, "uiManager", new UiManager(app) {
            @Override
            public void execute(RequestBase request) {
                requests.add(request);
                super.execute(request);
            }
        });
    }

    @After
    public void tearDown() {
        // Two tests switch to theme 1, so the theme is set back to 0 and the next test starts with
        // the default colours.
        ThemeManager.setCurrentTheme(0);
        // One test sets this switch to "0", so it is set back to "10000", which is the value the
        // SDK-jump test expects when it starts.
        Config.getSection("function").put("STATIC_FIRSTPAGE_JUMP_SDK", "10000");
    }

    /**
     * getDeclaredField finds only fields declared on type itself and throws NoSuchFieldException
     * for any other name; owner is null for a static field.
     */
    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private void start() {
        // setup() creates, starts and resumes the activity and lays out its window; the idle then
        // runs work posted during launch, such as showing the first tab's page.
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View open(int frameId) {
        if (activity == null) {
            start();
        }
        // The page swap runs through work posted to the main looper, which is why currentPage
        // idles before it reads the page.
        MiddlewareProxy.executorAction(new ActionRequest(1, frameId));
        return currentPage();
    }

    private static View currentPage() {
        idle();
        // Reads the page that the UiManager now holds, so after a tap it shows whether the tap
        // replaced the page.
        return MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    private RequestBase lastRequest() {
        // Throws IndexOutOfBoundsException when nothing has been recorded yet, because
        // requests.size() - 1 is then -1.
        return requests.get(requests.size() - 1);
    }

    private static int color(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable; the themed
        // backgrounds these tests check are plain colours.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int resId(Drawable drawable) {
        // Robolectric's shadow records the resource id that the drawable was inflated from, which
        // lets the tests compare drawables by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The shortcut with this title on the grid pager's current page. */
    private static View shortcut(View page, String title) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.grid);
        // Relies on the pager's child index matching the page position, which holds when its pages
        // were added in adapter order.
        GridView grid = (GridView) pager.getChildAt(pager.getCurrentItem());
        return item(grid, title);
    }

    private static View item(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches the label text exactly and returns the first matching cell; when no cell
            // matches, the loop ends in the AssertionError below.
            if (((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no shortcut " + title);
    }

    /** A banner's dots: one per picture, the first one selected. */
    private static ViewGroup bannerDots(View page, int id, int pictures) {
        ViewGroup dots = (ViewGroup) page.findViewById(id);
        // Checked when the page first opens, before any timed step: one dot per picture, with dot
        // 0 selected.
        assertEquals(pictures, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        return dots;
    }

    /** The banner's automatic step, and the time its scroll takes. */
    private static void after3s(ViewPager banner) {
        // Three seconds of looper time let the banner's timed step fire, and settle then plays out
        // the scroll that the step begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle(banner);
    }

    /** The frames that the screen draws while the pager scrolls; each lets its scroll go on. */
    private static void settle(ViewPager pager) {
        // 40 frames of 16 ms give 640 ms of looper time. computeScroll is called by hand because
        // nothing draws the view to drive the Scroller, and without it the scroll would never
        // reach the new page.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private static void swipeToNext(ViewPager pager) {
        pager.beginFakeDrag();
        // Drags left by 70% of the width (on a 1080 px pager that is -756 px), past half a page,
        // so the release lands on the next page. It needs a laid-out pager, since a zero width
        // drags nowhere.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        settle(pager);
    }

    @Test
    public void theFirstTabShowsTheFirstPageOfTheSettingsWithItsOwnTitleBar() {
        start();

        // After launch, the first tab holds frame 1000.
        assertEquals(1000, MiddlewareProxy.getUiManager().getCurrentPage().getFrameId());
        View page = MiddlewareProxy.getUiManager().getCurrentPage().getPage();
        assertTrue(page instanceof FirstPageCustomQs);
        ViewGroup custom = (ViewGroup) activity.findViewById(R.id.title_custom);
        assertTrue(custom.getChildAt(0) instanceof FirstPageNaviBarQs);
        // The back button stays hidden on the first page, unlike the pages opened on top of it.
        assertEquals(View.GONE, activity.findViewById(R.id.title_left).getVisibility());
        // Opening 1002 puts the other static page class on screen.
        assertTrue(open(1002) instanceof FirstPageCustomViewPagerQS);
    }

    @Test
    public void bannerPagesEvery3sAndBySwipeWithItsDotsAndWrapsToTheFirst() {
        View page = open(1001);
        ViewPager banner = (ViewPager) page.findViewById(R.id.banner_view);
        ViewGroup dots = bannerDots(page, R.id.pound_layout, 3);
        assertEquals(R.drawable.firstpage_banner_1, resId(banner.getChildAt(0).getBackground()));

        // The first timed step moves the banner from item 0 to item 1, and the selected dot moves
        // with it.
        after3s(banner);
        assertEquals(1, banner.getCurrentItem());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());

        // A swipe moves the banner from 1 to 2 as well, and the dots follow the swipe just as they
        // follow the timer.
        swipeToNext(banner);
        assertEquals(2, banner.getCurrentItem());
        assertFalse(dots.getChildAt(1).isSelected());
        assertTrue(dots.getChildAt(2).isSelected());

        // From the last item, 2, the next timed step wraps to 0 rather than going on, and the
        // selection moves from dot 2 back to dot 0.
        after3s(banner);
        assertEquals(0, banner.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(2).isSelected());
    }

    @Test
    public void bannerTapSendsAction5004WithThatBannersLinkAndJump() {
        View page = open(1001);
        ViewPager banner = (ViewPager) page.findViewById(R.id.banner_view);
        after3s(banner);

        View shown = null;
        // The page in view is the child whose left edge equals scrollX; after one step that is
        // item 1, the second picture, whose link and jump values the request must carry.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        // shown stays null, and this line throws NullPointerException, if no child lines up with
        // scrollX.
        shown.performClick();

        ActionRequest request = (ActionRequest) lastRequest();
        assertEquals(5004, request.getFrameId());
        assertEquals(4, request.getParam().valueType);
        Bundle bundle = (Bundle) request.getParam().value;
        assertEquals("http://127.0.0.1:18080/banner/2.html", bundle.getString("9"));
        assertEquals("2", bundle.getString("19"));
        // The tap only sends request 5004; the first page stays current.
        assertSame(page, currentPage());
    }

    @Test
    public void shortcutGridPagesBy8WithItsDots() {
        View page = open(1001);
        ViewPager pager = (ViewPager) page.findViewById(R.id.grid);
        ViewGroup dots = (ViewGroup) page.findViewById(R.id.viewGroup);
        // The shortcuts fill two grid pages, and the first grid holds 8 of them; there is one dot
        // per grid page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(8, ((GridView) pager.getChildAt(0)).getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // The selected dot draws second_shape and the others draw first_shape; after the swipe the
        // two swap.
        assertEquals(R.drawable.second_shape, resId(dots.getChildAt(0).getBackground()));

        swipeToNext(pager);

        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.first_shape, resId(dots.getChildAt(0).getBackground()));
        assertEquals(R.drawable.second_shape, resId(dots.getChildAt(1).getBackground()));
        // isShown is true only when the cell and all its parents are visible and attached, which
        // proves that this shortcut sits on the second grid page.
        assertTrue(shortcut(page, "我的").isShown());
    }

    @Test
    public void shortcutTapOpensItsPageAndPage9999StartsAccountOpening() {
        View page = open(1001);

        // This shortcut starts StartActivity with an intent instead of swapping pages, so the
        // current page stays the same.
        shortcut(page, "开户").performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(page, currentPage());

        shortcut(page, "省电设置").performClick();
        assertTrue(currentPage() instanceof ElectricSetting);
        // Opening ElectricSetting went through the recording uiManager as frame 3001.
        assertEquals(3001, lastRequest().getFrameId());
    }

    @Test
    public void storedShortcutsFollowTheMenuAndTheFavouritesGetTheirOwnGrid() {
        // Each stored entry holds comma-separated fields, starting with the page id and title;
        // entries are separated by semicolons. The keys default, custom and favorite fill
        // different places.
        RuntimeEnvironment.getApplication().getSharedPreferences("firstpage_shortcut", 0).edit()
                .putString("default", "2103,消息,menu_icon_mine,xiaoxi")
                .putString("custom", "3002,意见反馈,menu_icon_feedback,yijianfankui;2288,屏幕亮度,menu_icon_electric,liangdu")
                .putString("favorite", "3001,省电设置,menu_icon_electric,shengdianshezhi")
                .commit();
        View page = open(1001);

        List items = ((FirstPageCustomQs.GridAdapter) ((GridView) ((ViewPager) page.findViewById(R.id.grid)).getChildAt(0))
                .getAdapter()).getItems();
        // The stored entries come after the built-in ones, default before custom: the default
        // entry sits at index 9 and the second custom entry at index 11 of the 12.
        assertEquals(12, items.size());
        assertEquals(2103, ((CustomEntryData.ShortcutItem) items.get(9)).pageId);
        assertEquals(2288, ((CustomEntryData.ShortcutItem) items.get(11)).pageId);

        // The favorite entry goes only to its own grid, and a tap there opens page 3001 just as
        // the grid shortcut does.
        GridView favorites = (GridView) page.findViewById(R.id.favorite);
        assertEquals(1, favorites.getAdapter().getCount());
        item(favorites, "省电设置").performClick();
        assertTrue(currentPage() instanceof ElectricSetting);
    }

    @Test
    public void theNightThemeRepaintsThePageItsTitleBarTheStatusBarAndTheLabels() {
        // A stored favorite gives the favorite grid a label whose night colour can be checked.
        RuntimeEnvironment.getApplication().getSharedPreferences("firstpage_shortcut", 0).edit()
                .putString("favorite", "3001,省电设置,menu_icon_electric,shengdianshezhi").commit();
        View page = open(1001);
        View naviBar = ((ViewGroup) activity.findViewById(R.id.title_custom)).getChildAt(0);
        assertEquals(activity.getColor(R.color.first_page_bg), color(page));
        assertEquals(activity.getColor(R.color.titlebar_bg), color(naviBar));
        assertEquals(activity.getColor(R.color.menu_item_text_color),
                ((TextView) shortcut(page, "开户").findViewById(R.id.name)).getCurrentTextColor());

        // Theme listeners get the change here, and the idle lets any repaint they post run before
        // the colours are read.
        ThemeManager.setCurrentTheme(1);
        idle();

        assertEquals(activity.getColor(R.color.first_page_bg_night), color(page));
        assertEquals(activity.getColor(R.color.titlebar_bg_night), color(naviBar));
        // In the night theme, the status bar takes the same colour as the title bar.
        assertEquals(activity.getColor(R.color.titlebar_bg_night), activity.getWindow().getStatusBarColor());
        assertEquals(activity.getColor(R.color.menu_item_text_color_night),
                ((TextView) shortcut(page, "开户").findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.menu_item_text_color_night),
                ((TextView) item((GridView) page.findViewById(R.id.favorite), "省电设置").findViewById(R.id.name)).getCurrentTextColor());
    }

    @Test
    public void shortcutPagerLabelsTakeTheThemesTextColour() {
        View page = open(1002);
        TextView label = (TextView) shortcut(page, "开户").findViewById(R.id.name);
        assertEquals(activity.getColor(R.color.menu_item_text_color), label.getCurrentTextColor());

        ThemeManager.setCurrentTheme(1);
        idle();

        // The label is looked up again after the switch, so the check reads the view now in the
        // grid even if the grid rebuilt its cells.
        label = (TextView) shortcut(page, "开户").findViewById(R.id.name);
        assertEquals(activity.getColor(R.color.menu_item_text_color_night), label.getCurrentTextColor());
        Button left = (Button) page.findViewById(R.id.left_btn);
        // The left button changes its drawable as well as its text colour.
        assertEquals(R.drawable.btn_10086_img_night, resId(left.getBackground()));
        assertEquals(activity.getColor(R.color.myhexin_text_color_night), left.getCurrentTextColor());
    }

    @Test
    public void tradingEntryStartsTrading() {
        View page = open(1002);

        shortcut(page, "委托交易").performClick();

        assertEquals(1722, lastRequest().getFrameId());
    }

    @Test
    public void ipoEntryOpensItsPageWhenLoggedInAndPage4036WhenNot() throws Exception {
        View page = open(1002);

        // The IPO shortcut sends 4036 until the user signs in.
        shortcut(page, "新股申购").performClick();
        assertEquals(4036, lastRequest().getFrameId());

        shortcut(page, "交易登录").performClick();
        UcenterStandIn.signIn("10001", "13812345678");
        // After the login tap and the sign-in, the same shortcut sends 2090.
        shortcut(page, "新股申购").performClick();
        assertEquals(2090, lastRequest().getFrameId());
    }

    @Test
    public void page2089GoesThroughTheSdkOnlyWhenTheSwitchIs10000() {
        View page = open(1002);

        shortcut(page, "理财").performClick();
        assertEquals(2089, lastRequest().getFrameId());
        // With the switch at "10000", the tap sends 2089 and writes one log line under the
        // SdkJumpManager tag.
        assertEquals(1, ShadowLog.getLogsForTag("SdkJumpManager").size());

        Config.getSection("function").put("STATIC_FIRSTPAGE_JUMP_SDK", "0");
        shortcut(page, "理财").performClick();
        assertEquals(2089, lastRequest().getFrameId());
        // With the switch at "0", the tap still sends 2089, but the log count stays at 1, so this
        // tap did not go through the SDK.
        assertEquals(1, ShadowLog.getLogsForTag("SdkJumpManager").size());

        // The other shortcuts still open their pages when the switch is off.
        shortcut(page, "省电设置").performClick();
        assertTrue(currentPage() instanceof ElectricSetting);
    }

    @Test
    public void iconBannerLoopsBothWaysWithItsDots() {
        View page = open(1002);
        ViewPager banner = (ViewPager) page.findViewById(R.id.banner_view_pager);
        ViewGroup dots = bannerDots(page, R.id.banner_pound_layout, 4);

        // Stepping back one item from the starting position selects the last dot, 3, so the banner
        // loops backward as well as forward.
        banner.setCurrentItem(banner.getCurrentItem() - 1);
        idle();
        assertTrue(dots.getChildAt(3).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        swipeToNext(banner);
        // A forward swipe from the last picture comes back to dot 0.
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(3).isSelected());
        ImageView shown = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = (ImageView) banner.getChildAt(i);
            }
        }
        assertEquals(R.drawable.firstpage_banner_option_framebg, resId(shown.getDrawable()));
    }

    @Test
    public void leftAndRightButtonsSend2939And2938() {
        View page = open(1002);

        page.findViewById(R.id.left_btn).performClick();
        // Each side button sends its own frame id, and neither replaces the page.
        assertEquals(2939, lastRequest().getFrameId());
        page.findViewById(R.id.right_btn).performClick();
        assertEquals(2938, lastRequest().getFrameId());
        assertSame(page, currentPage());
    }
}
