package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.jalvirex.adf.config.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the user-centre tests: the user centre's routes of the HTTP stand-in on a free port of
 * 127.0.0.1, which the app's setting (business/UCENTER_SERVER) is pointed at; /ucenter/entries and
 * /ucenter/icons/NAME are files of stubs/data/ucenter, /ucenter/profile?userid=ID is the profile of
 * that user in profiles.json (flag 1), or flag 0 for a user it does not know. Also what the tests
 * ask of the app: the page on top, the actions sent to frames that have no page here, a wait for
 * the background.
 */
class UcenterStandIn implements AutoCloseable {
    private static final Path DATA = Paths.get("stubs/data/ucenter");
    private final HttpServer server;

    UcenterStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ucenter/", this::answer);
        server.start();
        Config.getSection("business").put("UCENTER_SERVER",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ucenter");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring("/ucenter/".length());
        byte[] body = null;
        try {
            if (route.equals("profile")) {
                String userId = exchange.getRequestURI().getQuery().replaceFirst("^userid=", "");
                JSONObject profile = new JSONObject(read("profiles.json")).optJSONObject(userId);
                body = (profile == null ? new JSONObject().put("flag", 0)
                        : new JSONObject().put("flag", 1).put("data", profile)).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = DATA.resolve(route.equals("entries") ? "entries.json" : route).normalize();
                boolean served = route.equals("entries") || file.startsWith(DATA.resolve("icons"));
                body = served && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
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

    /** Runs the UI thread until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 10 s");
        }
    }

    /** Runs the UI thread, its layout and frames included, for 50 ms of its clock. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
