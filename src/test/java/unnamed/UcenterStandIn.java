package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.robolectric.shadows.ShadowLog;

import standin.HttpStandIn;

import java.io.IOException;
import java.time.Duration;

/**
 * For the user-centre tests: the HTTP stand-in, which the app's setting (business/UCENTER_SERVER)
 * points at, serving /ucenter/entries, /ucenter/icons/NAME and /ucenter/profile?userid=ID from
 * stubs/data/http/ucenter. Also what the tests ask of the app: the page on top, the actions sent to
 * frames that have no page here, and a login on the login page as a user does.
 */
public class UcenterStandIn implements AutoCloseable {
    private final HttpStandIn server;

    UcenterStandIn() throws IOException {
        server = HttpStandIn.start();
    }

    @Override
    public void close() {
        server.stop();
    }

    /** Opens the frame the way the app does, and lets the UI thread finish. */
    static View open(int frameId) {
        MiddlewareProxy.executorAction(new ActionRequest(1, frameId));
        settle();
        return MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    static int currentFrame() {
        return MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
    }

    /** How often an action of the type went to the frame, one that has no page in this app. */
    static int sent(int type, int frameId) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UiManager")) {
            if (item.msg.equals("no page here for action " + type + " frame " + frameId)) {
                count++;
            }
        }
        return count;
    }

    /** Logs in on 个人中心 as a user does: 立即登录, the user id and a phone number, 登录; 登录交易, 登录. */
    static View tradeLogIn(String userId) {
        View page = open(3004);
        page.findViewById(R.id.loginButton).performClick();
        signIn(userId, "13812345678");
        page.findViewById(R.id.loginButton).performClick();
        signIn("", "");
        return page;
    }

    /** On the login page, which must be on top: types the user id and the phone number, taps 登录. */
    public static void signIn(String userId, String phone) {
        assertEquals(AppConfig.getLoginFrameId(), currentFrame());
        View page = MiddlewareProxy.getUiManager().getCurrentPage().getPage();
        ((TextView) page.findViewById(R.id.login_user_id)).setText(userId);
        ((TextView) page.findViewById(R.id.login_phone)).setText(phone);
        page.findViewById(R.id.login_button).performClick();
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the UI thread, its layout and frames included, for 50 ms of its clock. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
