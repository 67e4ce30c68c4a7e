/*
 * Tests the page of frame 3005 (UserCenter): its menu built from the resource arrays, the login
 * button's states and logout dialog, the rows' actions, the menu items' targets and the night
 * theme's colours. Pages are opened and driven through UcenterStandIn's helpers, on the activity
 * that UcenterPages starts for each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.UcenterStandIn.currentFrame;
import static unnamed.UcenterStandIn.open;
import static unnamed.UcenterStandIn.sent;
import static unnamed.UcenterStandIn.settle;
import static unnamed.UcenterStandIn.shown;
import static unnamed.UcenterStandIn.signIn;
import static unnamed.UcenterStandIn.text;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.ElectricSetting;
import com.evtanix.android.component.UserCenter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 640dp screen height lets every menu row fit. ListView makes child views only for rows on
 * screen, and the menu checks count and read those children.
 */
@Config(qualifiers = "h640dp")
public class UserCenterTest extends UcenterPages {
    /**
     * getChildAt counts on-screen children, so a position equals the menu position only while the
     * list is unscrolled.
     */
    private static View menuRow(UserCenter page, int position) {
        return ((ListView) page.findViewById(R.id.mCenterList)).getChildAt(position);
    }

    @Test
    public void thePageShowsItsMenuFromTheArraysWithTheOpenAccountBadge() {
        UserCenter page = (UserCenter) open(3005);
        assertEquals("用户中心", text(activity.findViewById(R.id.title_bar), R.id.title_text));
        // The tab bar is hidden while this page is on top.
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.tab_bar));
        String[] names = activity.getResources().getStringArray(R.array.user_center_menu_names);
        assertEquals(names.length, ((ListView) page.findViewById(R.id.mCenterList)).getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(menuRow(page, i), R.id.title));
            // Only the 立即开户 row shows its highlight badge.
            assertEquals("立即开户".equals(names[i]), shown(menuRow(page, i), R.id.highlight));
            assertNotNull(((ImageView) menuRow(page, i).findViewById(R.id.iconImageView)).getDrawable());
        }
    }

    @Test
    public void theLoginButtonLogsInATypedUserAndAsksToLogOutWhenLoggedIn() {
        UserCenter page = (UserCenter) open(3005);
        Button login = (Button) page.findViewById(R.id.loginButton);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        // A logged-out click goes straight to the login frame, with no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // An empty user id signs nobody in and leaves the login page on top, which lets the next
        // signIn pass its frame check.
        signIn("", "13812345678");
        assertTrue(MiddlewareProxy.getUserInfo().isLoggedOut());
        signIn("u1001", "13812345678");
        assertEquals(3005, currentFrame());
        assertEquals("退出登录", login.getText().toString());

        login.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((Button) dialog.findViewById(R.id.dialog_ok_btn)).getText().toString());
        // Cancel closes the logout dialog and keeps the user logged in. Ok, below, logs out, and
        // the page stays on top with 登录 again.
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(MiddlewareProxy.getUserInfo().isLoggedOut());

        login.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        // settle lets the UI thread finish before the dialog and button are checked.
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(MiddlewareProxy.getUserInfo().isLoggedOut());
        assertEquals("登录", login.getText().toString());
        assertEquals(3005, currentFrame());
    }

    @Test
    public void aTradeLoginHidesTheLoginButton() {
        // A trade login made on frame 3004 carries over: here the login button is hidden and also
        // not clickable.
        UcenterStandIn.tradeLogIn("u1001");
        UserCenter page = (UserCenter) open(3005);
        assertFalse(shown(page, R.id.loginButton));
        assertFalse(page.findViewById(R.id.loginButton).isClickable());
    }

    @Test
    public void theRowsOpenTheAccountAndTheShareSheetAndRefreshTheTabBar() {
        UserCenter page = (UserCenter) open(3005);
        View tabBar = activity.findViewById(R.id.tab_bar);
        // The tab bar is made visible first, so its hiding after the click below proves the row
        // hides it.
        tabBar.setVisibility(View.VISIBLE);
        page.findViewById(R.id.mTradeBtnLayout).performClick();
        assertEquals(1, sent(1, 2282));
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.tab_bar));

        page.findViewById(R.id.mShareLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet is a chooser wrapping an ACTION_SEND whose text ends with the
        // ucenter_share_url_level_1 string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.ucenter_share_url_level_1)));
    }

    @Test
    public void theMenuOpensTheAccountOpeningPageOrTheRowsFrame() {
        UserCenter page = (UserCenter) open(3005);
        ListView menu = (ListView) page.findViewById(R.id.mCenterList);
        // Item 0 opens a browser page titled 网页 that loads the first of
        // constants_user_center_urls; item 1 opens frame 3001, an ElectricSetting page.
        menu.performItemClick(menuRow(page, 0), 0, 0);
        settle();
        CommonBrowserLayout browser = (CommonBrowserLayout) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
        assertEquals(activity.getResources().getStringArray(R.array.constants_user_center_urls)[0],
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser_web_view)).getLastLoadedUrl());
        assertEquals("网页", text(activity.findViewById(R.id.title_bar), R.id.title_text));

        menu.performItemClick(menuRow(page, 1), 1, 1);
        settle();
        assertEquals(3001, currentFrame());
        assertTrue(MiddlewareProxy.getUiManager().getCurrentPage().getPage() instanceof ElectricSetting);
    }

    @Test
    public void theNightThemeRecolorsThePage() {
        UserCenter page = (UserCenter) open(3005);
        // The colours are checked with no settle, so the theme change applies at once;
        // UcenterPages resets theme 0 after each test.
        ThemeManager.setCurrentTheme(1);
        assertEquals(activity.getResources().getColor(R.color.black_ff000000), ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.black_ffb7b9bf),
                ((TextView) page.findViewById(R.id.titleView)).getCurrentTextColor());
    }
}
