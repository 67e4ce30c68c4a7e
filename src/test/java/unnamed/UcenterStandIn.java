package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;

import org.robolectric.shadows.ShadowLog;

import standin.HttpStandIn;

import java.io.IOException;
import java.time.Duration;

/**
 * For the user-centre tests: the HTTP stand-in, which the app's setting (business/UCENTER_SERVER)
 * points at, serving /ucenter/entries, /ucenter/icons/NAME and /ucenter/profile?userid=ID from
 * stubs/data/http/ucenter. Also what the tests ask of the app: the page on top, the actions sent to
 * frames that have no page here.
 */
class UcenterStandIn implements AutoCloseable {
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

    static void logIn(String userId, String phone) {
        MiddlewareProxy.getUserInfo().userId = userId;
        MiddlewareProxy.getUserInfo().phoneNumber = phone;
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
