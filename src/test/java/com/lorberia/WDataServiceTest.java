/*
 * Checks how WDataService handles wearable messages. A request path is forwarded to the quote
 * server, and the reply returns to the sending watch under the same path. Openstock and statistic
 * messages are checked through what they log. Screen-off, exit and disconnect each drop a watch,
 * and the wear connection manager is cleared once none remain. One QuoteServer serves the whole
 * class. Before each test a fresh service is bound and two watches connect, and the test waits for
 * the quote link to be authenticated so requests have somewhere to go.
 */
package com.lorberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CommunicationManagerTest.await;
import static unnamed.CommunicationManagerTest.sleep;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.mobvoi.android.wearable.MessageEvent;
import com.mobvoi.android.wearable.Watch;
import com.mobvoi.android.wearable.WearableListenerService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.QuoteServer;
import unnamed.PacketHead;

/**
 * The watch bridge's jobs: the watch stand-in binds WDataService as the wearable service would and
 * sends it the watch's messages; requests go over the app's quote link to the quote stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WDataServiceTest {
    private static QuoteServer server;
    private Watch watchA;
    private Watch watchB;

    @BeforeClass
    public static void startServer() throws IOException {
        // Serves answers from the stubs/data directory on QuoteServer.PORT.
        server = new QuoteServer(QuoteServer.PORT, new File("stubs/data")).start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built by Robolectric, and its binder is registered under its component
        // name. A watch binding with the listener action then reaches this exact instance.
        WDataService service = Robolectric.buildService(WDataService.class).create().get();
        Intent bind = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WDataService.class),
                service.onBind(bind));
        // Two watches let the tests check that a reply reaches the watch that sent the request and
        // not the other one.
        watchA = new Watch(app, "watch-a");
        watchB = new Watch(app, "watch-b");
        watchA.connect();
        watchB.connect();
        // Runs the queued bind and connect callbacks on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> CommunicationService.getInstance().getCommunicationManager().isHangqingAuthed());
    }

    @Test
    public void requestIsAnsweredToTheWatchThatSentIt() {
        // The path carries the suffix "/7", and the body is the request text: frameid, pageid,
        // columnorder and stocklist.
        watchA.sendMessage("/hx/request/7", "frameid=2238\npageid=1264\ncolumnorder=4|55|\r\nstocklist=601318|\r\n"
                .getBytes(StandardCharsets.UTF_8));
        await(() -> watchA.replies.size() == 1);
        MessageEvent reply = watchA.replies.get(0);
        assertEquals("/hx/request/7", reply.getPath());
        // The reply's data starts with a PacketHead whose frame id is the requested 2238, and its
        // body contains the stock's name.
        assertEquals(2238, PacketHead.parse(reply.getData(), 0, reply.getData().length).getFrameId());
        assertTrue(new String(reply.getData(), StandardCharsets.UTF_8).contains("范例保险"));
        // The pause gives a wrongly routed reply time to reach watchB before its empty inbox is
        // checked.
        sleep(200);
        assertEquals(0, watchB.replies.size());
    }

    @Test
    public void openStockAsksThePageFrameworkForTheStockPage() {
        watchA.sendMessage("/hx/openstock", "600000".getBytes(StandardCharsets.UTF_8));
        assertTrue(logged("AM_WEAR", "stockcode=600000"));
        assertTrue(logged("UiManager", "action 1 frame 2205"));
    }

    @Test
    public void screenOffAndExitDropTheirWatch() {
        // Both watches send a request first. Screen-off from A then leaves the manager in place
        // while B remains, and exit from B removes the last watch, which clears the manager.
        request(watchA);
        request(watchB);
        watchA.sendMessage("/hx/screenoff", new byte[0]);
        assertNotNull(MiddlewareProxy.getWearConnectionManager());
        watchB.sendMessage("/hx/exit", new byte[0]);
        assertNull(MiddlewareProxy.getWearConnectionManager());
        // The service is still bound: a watch that speaks again is answered.
        request(watchA);
    }

    @Test
    public void statisticIsRecorded() {
        // The statistic name in the body is logged under UserBehavior with a count of 1.
        watchA.sendMessage("/hx/statistic", "wear_open_quote".getBytes(StandardCharsets.UTF_8));
        assertTrue(logged("UserBehavior", "wear_open_quote count=1"));
    }

    @Test
    public void emptyPathIsRefused() {
        // An empty path is refused with a log line naming the node, and no reply is sent.
        watchA.sendMessage("", "frameid=2238".getBytes(StandardCharsets.UTF_8));
        assertTrue(logged("AM_WEAR", "path or nodeId is error, path=, nodeId=watch-a"));
        assertTrue(watchA.replies.isEmpty());
    }

    @Test
    public void watchLeavingDropsItsNode() {
        // Only watchA sends a request here. Disconnecting watchB still leaves the manager in
        // place, and it is cleared only after watchA disconnects as well.
        request(watchA);
        watchB.disconnect();
        assertNotNull(MiddlewareProxy.getWearConnectionManager());
        watchA.disconnect();
        assertNull(MiddlewareProxy.getWearConnectionManager());
    }

    private static void request(Watch watch) {
        // The reply count is taken first so the helper can be called again on the same watch. It
        // waits for exactly one more reply.
        int before = watch.replies.size();
        watch.sendMessage("/hx/request", "frameid=2238\npageid=1264\ncolumnorder=4|\r\nstocklist=600000|\r\n"
                .getBytes(StandardCharsets.UTF_8));
        await(() -> watch.replies.size() == before + 1);
    }

    private static boolean logged(String tag, String text) {
        // ShadowLog keeps logs by tag, and any message containing the text counts as a match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
