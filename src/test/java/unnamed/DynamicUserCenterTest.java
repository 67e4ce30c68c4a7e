/*
 * Checks the user-center page opened by the tab tagged 3000, using the `server` and `activity`
 * fields inherited from UcenterPages. Each test opens the page and reads the grid's laid-out child
 * rows through the helpers below. It then checks the rows' labels, icons and tap actions, the
 * day/night toggle and the login prompt. Several tests close the server first, so the page must
 * fall back to its kept list or to the built-in entries. Lists load asynchronously, so tests poll
 * with `await` or drain the main looper with `settle()` before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.UcenterStandIn.currentFrame;
import static unnamed.UcenterStandIn.open;
import static unnamed.UcenterStandIn.sent;
import static unnamed.UcenterStandIn.settle;
import static unnamed.UcenterStandIn.shown;
import static unnamed.UcenterStandIn.signIn;
import static unnamed.UcenterStandIn.text;
import static unnamed.CommunicationManagerTest.await;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.DynamicUserCenter;
import com.evtanix.android.component.UserCenter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicUserCenterTest extends UcenterPages {
    /**
     * Labels the server's list is expected to yield, in display order; the tap test addresses rows
     * 0 to 6 by this order.
     */
    private static final List<String> SERVED = Arrays.asList("用户中心", "帮助中心", "我的账户", "融资融券", "期货交易", "网页说明", "智能投顾");

    /**
     * Reads labels from the ListView's attached child views, not from its adapter, so the result
     * is empty until rows are laid out; callers poll it rather than assert it once.
     */
    private static List<String> titles(DynamicUserCenter page) {
        ListView grid = (ListView) page.findViewById(R.id.grid);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.cell_label));
        }
        return titles;
    }

    /**
     * The casts require the row's ImageView to already hold a BitmapDrawable; any other drawable
     * throws ClassCastException, and a missing row throws NullPointerException.
     */
    private static Bitmap icon(DynamicUserCenter page, int row) {
        ListView grid = (ListView) page.findViewById(R.id.grid);
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(row).findViewById(R.id.cell_icon)).getDrawable()).getBitmap();
    }

    private static View row(DynamicUserCenter page, int row) {
        return ((ListView) page.findViewById(R.id.grid)).getChildAt(row);
    }

    @Test
    public void theUserTabShowsTheServedEntriesWithIconsAndTheCachedOnesOnTheNextStart() throws Exception {
        // The tab is located by its view tag 3000 within the tab bar, and `settle()` lets the page
        // switch finish before the current page is read.
        View tab = activity.findViewById(R.id.tab_bar).findViewWithTag(3000);
        tab.performClick();
        settle();
        DynamicUserCenter page = (DynamicUserCenter) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
        assertEquals("我的", text(activity.findViewById(R.id.title_bar), R.id.title_text));
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.tab_bar));

        // The served list arrives asynchronously, so this waits until exactly the seven expected
        // labels are shown.
        await(() -> titles(page).equals(SERVED));
        String iconUrl = ((DataItem) DynamicUserCenter.getItems(page).get(0)).iconUrl;
        // The `==` identity check holds only once row 0 shows the very bitmap object the loader
        // holds for that URL.
        await(() -> ImageCacheLoader.getInstance().getBitmap(activity, iconUrl, null, false) != null
                && icon(page, 0) == ImageCacheLoader.getInstance().getBitmap(activity, iconUrl, null, false));

        // The next start, with the server gone: the kept list and icons.
        server.close();
        // Re-initialising the middleware and building a new TabActivity acts as a fresh start;
        // with the server closed, the titles and icon can only come from what the page and loader
        // kept.
        MiddlewareProxy.init(HexinApplication.getInstance());
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        DynamicUserCenter again = (DynamicUserCenter) open(3000);
        assertEquals(SERVED, titles(again));
        assertSame(ImageCacheLoader.getInstance().getBitmap(activity, iconUrl, null, false), icon(again, 0));
    }

    @Test
    public void withoutServerOrCacheTheBuiltInEntriesShowWithTheDefaultIcon() throws Exception {
        server.close();
        DynamicUserCenter page = (DynamicUserCenter) open(3000);
        // The short sleep lets the failed request finish, and `settle()` then runs whatever it
        // posted to the main looper.
        Thread.sleep(200);
        settle();
        // The expected fallback list is the `ucenter_default_entries` string array, so changing
        // the built-in entries means changing that resource, not this test.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.ucenter_default_entries)), titles(page));
        assertNotNull(icon(page, 0));
        assertTrue(shown(page, R.id.user_center_invest_divider));
        row(page, 0).performClick();
        settle();
        assertTrue(MiddlewareProxy.getUiManager().getCurrentPage().getPage() instanceof UserCenter);
    }

    @Test
    public void anEntryTapRunsItsActionLinkWebPageOrTradeServiceFromItsVersionOn() throws Exception {
        DynamicUserCenter page = (DynamicUserCenter) open(3000);
        await(() -> titles(page).equals(SERVED));

        row(page, 0).performClick();
        settle();
        assertTrue(MiddlewareProxy.getUiManager().getCurrentPage().getPage() instanceof UserCenter);

        row(page, 1).performClick();
        settle();
        CommonBrowserLayout browser = (CommonBrowserLayout) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
        assertEquals("http://127.0.0.1:18080/ucenter/help.html",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl());
        assertEquals("帮助中心", text(activity.findViewById(R.id.title_bar), R.id.title_text));

        row(page, 2).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18080/ucenter/account.html", link.getDataString());
        // After the external link, `sent(1, 2282)` must report exactly one.
        assertEquals(1, sent(1, 2282));

        row(page, 3).performClick();
        assertEquals("http://127.0.0.1:18080/ucenter/margin.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, sent(1, 1722));

        // A trade code not in the app's list, and a web page without its address, do nothing.
        int frame = currentFrame();
        row(page, 4).performClick();
        row(page, 5).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The count for 1722 staying at one shows that rows 4 and 5 sent nothing either.
        assertEquals(1, sent(1, 1722));
        assertEquals(frame, currentFrame());

        row(page, 6).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(frame, currentFrame());
    }

    @Test
    public void theDayNightSwitchPlaysItsAnimationAndFlipsTheTheme() throws Exception {
        server.close();
        DynamicUserCenter page = (DynamicUserCenter) open(3000);
        View toggle = page.findViewById(R.id.user_center_theme_switch);
        toggle.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(0, ThemeManager.getCurrentTheme());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ThemeManager.getCurrentTheme());
        assertFalse(popup.isShowing());
        assertEquals(activity.getResources().getColor(R.color.page_bg_night), ((ColorDrawable) page.getBackground()).getColor());

        // A switch that already agrees with the theme (changed elsewhere) plays nothing.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ThemeManager.getCurrentTheme());
        ThemeManager.setCurrentTheme(1);
        // Keeping the latest popup lets the later `assertSame` show that no new popup was created
        // once the theme was set to 1 outside the toggle.
        PopupWindow last = shadowOf(activity.getApplication()).getLatestPopupWindow();
        toggle.performClick();
        assertSame(last, shadowOf(activity.getApplication()).getLatestPopupWindow());
        assertEquals(1, ThemeManager.getCurrentTheme());
    }

    @Test
    public void theLoginPromptShowsAndLogsInOnlyWhileLoggedOut() throws Exception {
        server.close();
        DynamicUserCenter page = (DynamicUserCenter) open(3000);
        assertTrue(shown(page, R.id.user_center_login_test));
        page.findViewById(R.id.user_center_logout_row).performClick();
        assertEquals(1, sent(1, 2282));
        page.findViewById(R.id.user_center_avatar).performClick();
        signIn("u1001", "13812345678");

        assertEquals(3000, currentFrame());
        assertFalse(shown(page, R.id.user_center_login_test));
        // While signed in, tapping the avatar and the hidden prompt must not change the current
        // frame.
        page.findViewById(R.id.user_center_avatar).performClick();
        page.findViewById(R.id.user_center_login_test).performClick();
        assertEquals(3000, currentFrame());
    }
}
