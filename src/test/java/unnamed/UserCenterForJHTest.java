/*
 * Drives the page of frame 3004 through its three states (logged out, account logged in, trade
 * logged in) with UcenterStandIn's helpers. Each test clicks as a user would, signs in on the
 * login page, and checks texts, visibility, dialogs and started intents. The profile name is
 * checked through await because it appears only after the server's profile answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import static unnamed.UcenterStandIn.tradeLogIn;
import static unnamed.CommunicationManagerTest.await;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.evtanix.android.component.UserCenterForJH;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterForJHTest extends UcenterPages {
    @Test
    public void thePageShowsTheThreeLoginStatesAndTheUsersProfile() throws Exception {
        UserCenterForJH page = (UserCenterForJH) open(3004);
        assertFalse(shown(page, R.id.mPrivateLayout));
        assertEquals("立即登录", text(page, R.id.loginButton));

        // The click brings up the login frame, which signIn asserts. With nobody logged in,
        // LoginStandIn logs in u1001 and goes back to this page.
        page.findViewById(R.id.loginButton).performClick();
        signIn("u1001", "13812345678");
        assertEquals(3004, currentFrame());
        assertTrue(shown(page, R.id.mPrivateLayout));
        // In the masked phone 13812345678, the first three digits 138 and the last four 5678 stay,
        // and the middle four become ****.
        assertEquals("138****5678", text(page, R.id.mPhoneTxt));
        assertTrue(shown(page, R.id.mUnOpenHintLabel));
        assertFalse(shown(page, R.id.mLogbackBtnLayout));
        assertEquals("登录交易", text(page, R.id.loginButton));

        // An account is now logged in, so the login page only turns on the trade login and ignores
        // the fields; hence the empty strings.
        page.findViewById(R.id.loginButton).performClick();
        signIn("", "");
        assertFalse(shown(page, R.id.mUnOpenHintLabel));
        assertTrue(shown(page, R.id.mLogbackBtnLayout));
        assertEquals("退出交易", text(page, R.id.loginButton));
        // 张三 is the name in the profile answered for u1001.
        await(() -> "张三".equals(text(page, R.id.mMessageText)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSessionThatTheServerRefusesAsksToLogInAgain() throws Exception {
        tradeLogIn("u404");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // View.findViewById returns the view itself when the id matches, so text reads the
        // button's own label.
        assertEquals("重新登录", text(dialog.findViewById(R.id.dialog_ok_btn), R.id.dialog_ok_btn));
        // Confirming the dialog drops the trade login and opens the login frame 2602.
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(MiddlewareProxy.getmRuntimeDataManager().isTradeLoggedIn());
        assertEquals(2602, currentFrame());
    }

    @Test
    public void withoutAnAnswerTheProfileStaysEmpty() throws Exception {
        server.close();
        View page = tradeLogIn("u1001");
        // The sleep lets real time pass, which settle's 50 ms of looper clock does not; settle
        // then runs what was posted to the UI thread.
        Thread.sleep(300);
        settle();
        assertEquals("", text(page, R.id.mMessageText));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCallDialogReadsOkAndDials() throws Exception {
        View page = tradeLogIn("u1001");
        await(() -> "张三".equals(text(page, R.id.mMessageText)));
        page.findViewById(R.id.mCallLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", text(dialog.findViewById(R.id.dialog_ok_btn), R.id.dialog_ok_btn));
        assertEquals("取消", text(dialog.findViewById(R.id.dialog_cancel_btn), R.id.dialog_cancel_btn));
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the later null checks see only
        // what started after this.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        assertFalse(dialog.isShowing());

        page.findViewById(R.id.mPhoneTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With phone type NONE, the ok button shows a toast instead of dialing.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        page.findViewById(R.id.mPhoneTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("该设备不能拨打电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTradeLogoutClearsTheSessionAndTheProfile() throws Exception {
        UserCenterForJH page = (UserCenterForJH) tradeLogIn("u1001");
        // Cache entry 11 is filled first so that its removal by the trade logout can be seen at
        // the end.
        DynamicDataManager.getInstance().init();
        await(() -> DynamicDataManager.getInstance().getCacheData(11) != null);
        await(() -> "张三".equals(text(page, R.id.mMessageText)));

        page.findViewById(R.id.loginButton).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // confirm_label closes the tip and keeps the trade login; not_hind_tip, below, is the
        // choice that logs out.
        tip.findViewById(R.id.confirm_label).performClick();
        assertFalse(tip.isShowing());
        assertTrue(MiddlewareProxy.getmRuntimeDataManager().isTradeLoggedIn());

        page.findViewById(R.id.loginButton).performClick();
        tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.not_hind_tip).performClick();
        assertFalse(tip.isShowing());
        assertFalse(MiddlewareProxy.getmRuntimeDataManager().isTradeLoggedIn());
        assertNull(UserCenterForJH.getUserInfo(page));
        assertEquals("", text(page, R.id.mMessageText));
        assertEquals("登录交易", text(page, R.id.loginButton));
        assertNull(DynamicDataManager.getInstance().getCacheData(11));
    }

    @Test
    public void theRowsSendTheirActions() {
        UserCenterForJH page = (UserCenterForJH) open(3004);
        // While logged out, this row opens the login frame 2602; the back press returns to the
        // page.
        page.findViewById(R.id.mLoginLayout).performClick();
        assertEquals(2602, currentFrame());
        activity.onBackPressed();
        page.findViewById(R.id.mTradeBtnLayout).performClick();
        // sent counts UiManager's log lines for action type 1 to frame 2282, a frame without a
        // page here; exactly one means one click sent one action.
        assertEquals(1, sent(1, 2282));
        page.findViewById(R.id.mTradeLayout).performClick();
        assertEquals(1, sent(1, 1722));
        // Unlike after a login, the call row here opens the login frame instead of the call
        // dialog.
        page.findViewById(R.id.mCallLayout).performClick();
        assertEquals(2602, currentFrame());
    }
}
