/*
 * Runs the app's news link against a NewsServer started once per class from stubs/data. Before
 * each test, `start()` waits for authentication and a push subscription, then clears the server's
 * recorded requests so indexes into `server.received` refer to this test's frames. Answers are
 * captured per instance id through listeners on the link, each frame turned into an "id:text"
 * string by `collector`. The tests cover reconnect, routing by instance, pushes, a key frame whose
 * key cannot be wrapped, and shutdown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.CommunicationManagerTest.await;
import static unnamed.CommunicationManagerTest.sleep;

import android.content.Context;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.NewsLink;
import com.evtanix.plat.android.TabActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import standin.NewsServer;
import standin.QuoteServer;

/**
 * The news link's jobs, from the app's start (HexinApplication starts CommunicationService, which
 * starts the news link) against the news stand-in on the port of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommunicationManagerTest {
    /**
     * Static and shared by every test, so its `received` and `heads` records carry over except
     * where `start()` clears them.
     */
    private static NewsServer server;
    private NewsLink link;
    private NewsCommunicationManager manager;
    /**
     * A copy-on-write list, so the test thread can poll it while link callbacks append to it.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
    /**
     * Only session type 0 is recorded, so other sessions' changes cannot break the exact status
     * sequences compared below.
     */
    private final StatusChangeListener listener = (sessionType, status) -> {
        if (sessionType == 0) {
            statuses.add(status);
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        server = new NewsServer(NewsServer.PORT, new File("stubs/data"));
        server.start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void start() {
        link = CommunicationService.getInstance().getNewsLink();
        manager = link.getManager();
        // Waits for the quote link and session 1 to be authenticated and for at least one
        // subscription frame to have reached the server.
        await(() -> manager.isHangqingAuthed() && manager.isSessionAuthed(1) && subscriptions() > 0);
        // The frames counted may be an earlier test's: let this app's subscription come in too.
        sleep(300);
        server.received.clear();
    }

    @Test
    public void connectsAndAuthenticates() {
        assertTrue(manager.getRandom(0) != 0);

        manager.addStatusListener(listener);
        // For session 0 the statuses must be exactly 4, 10, 11 in order; the value passed, 10,
        // appears as the middle one.
        manager.reconnectAllServers(10);
        await(() -> statuses.equals(Arrays.asList(4, 10, 11)) && manager.isHangqingAuthed());
        // Index 0 holds the first request after the clear, which must be the auth frame carrying
        // package id `Integer.MAX_VALUE`.
        QuoteServer.Request auth = server.received.get(0);
        assertEquals(CommunicationService.AUTH_FRAME, auth.frameId);
        assertEquals(Integer.MAX_VALUE, auth.packageId);
    }

    @Test
    public void answersReachTheInstanceThatAsked() {
        // Two listeners are registered so that each answer can be shown to reach only the instance
        // id that sent its request.
        List<String> to41 = listen(41);
        List<String> to42 = listen(42);
        List<int[]> sent = new CopyOnWriteArrayList<int[]>();
        // The callback receives the package id and instance id of sent requests. Only the first
        // request, whose ninth argument is true, fires it, which is why `sent` still has one entry
        // at the end.
        manager.setRequestCallback((packageId, instanceId) -> sent.add(new int[]{packageId, instanceId}));
        byte[] ask = "kind=stock\r\ncode=600000\r\n".getBytes(StandardCharsets.UTF_8);
        manager.sendFrameRequest(4100, 41, 0, ask, 0, ask.length, false, false, true, 0);
        await(() -> to41.size() == 1);
        assertEquals("4100:1006|stock|600000|2026-12-16 13:48|示例银行：获机构调高评级\r\n"
                + "1002|stock|600000|2026-12-16 09:42|示例银行：董事会通过年度分红预案\r\n", to41.get(0));
        assertEquals(41, sent.get(0)[1]);
        // The callback's package id must match the one the server recorded for that request.
        assertEquals(server.received.get(0).packageId, sent.get(0)[0]);

        ask = "kind=market\r\ncount=1\r\n".getBytes(StandardCharsets.UTF_8);
        manager.sendFrameRequest(4100, 42, 0, ask, 0, ask.length, false, false, false, 0);
        await(() -> to42.size() == 1);
        assertEquals("4100:1008|market||2026-12-16 15:05|收评：示例指数收涨，成交额较昨日放大\r\n", to42.get(0));
        // Instance 41 receiving nothing more shows the second answer went only to 42.
        assertEquals(1, to41.size());
        assertEquals(1, sent.size());
    }

    @Test
    public void pushesReachThePushListeners() throws IOException {
        List<String> pushes = new CopyOnWriteArrayList<String>();
        link.addPushListener(collector(pushes));
        List<String> to43 = listen(43);
        server.addNews("1009|stock|000001|2026-12-16 15:30|测试地产：完成新一期债券发行");
        await(() -> pushes.size() == 1);
        assertEquals(NewsLink.PUSH_FRAME + ":1009|stock|000001|2026-12-16 15:30|测试地产：完成新一期债券发行\r\n",
                pushes.get(0));
        // A server push goes to push listeners only, never to an instance listener such as 43.
        assertEquals(0, to43.size());
    }

    @Test
    public void reconnectsAfterTheServerDropsTheLink() throws IOException {
        manager.addStatusListener(listener);
        // After the server drops its clients the statuses must run 4, 5, 11, and the link must
        // re-authenticate and resubscribe before a new request is answered.
        server.dropClients();
        await(() -> statuses.equals(Arrays.asList(4, 5, 11)) && manager.isHangqingAuthed() && manager.isSessionAuthed(1)
                && subscriptions() > 0);

        List<String> to44 = listen(44);
        byte[] ask = "kind=notice\r\n".getBytes(StandardCharsets.UTF_8);
        manager.sendFrameRequest(4100, 44, 0, ask, 0, ask.length, false, false, false, 0);
        await(() -> to44.size() == 1);
    }

    @Test
    public void aKeyFrameWhoseKeyCannotBeWrappedCarriesNoKey() throws IOException {
        Robolectric.buildActivity(TabActivity.class).setup();
        // The app's pubkey.dat is replaced with 100 bytes the session key cannot be wrapped with.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("pubkey.dat", Context.MODE_PRIVATE)) {
            out.write(new byte[100]);
        }
        List<String> to45 = listen(45);
        byte[] ask = "kind=notice\r\n".getBytes(StandardCharsets.UTF_8);
        // The 2602 key frame is sent first; the 4100 request being answered afterwards shows the
        // link still works.
        manager.sendFrameRequest(2602, 45, 0, ask, 0, ask.length, false, false, false, 0);
        manager.sendFrameRequest(4100, 45, 0, ask, 0, ask.length, false, false, false, 0);
        await(() -> to45.size() == 1);
        // `server.heads` keeps every frame head received, and exactly one 2602 head must appear,
        // with text length 0.
        assertEquals(Arrays.asList(0), server.heads.stream().filter(head -> head.getFrameId() == 2602)
                .map(PacketHead::getTextLength).collect(Collectors.toList()));
    }

    @Test
    public void shutdownClosesTheNewsSessionAndReleasesTheListeners() throws IOException {
        List<String> pushes = new CopyOnWriteArrayList<String>();
        link.addPushListener(collector(pushes));
        // After shutdown the session is gone and the connect state is 1. A later push reaches no
        // listener, and nothing is sent.
        manager.shutdown();
        assertNull(manager.getHangqingSession());
        assertEquals(1, manager.getConnectState());

        server.addNews("1010|notice||2026-12-16 16:00|系统公告：收盘后清算完成");
        sleep(300);
        assertEquals(0, pushes.size());
        assertNull(manager.getHangqingSession());
        assertTrue(server.received.isEmpty());
    }

    private List<String> listen(int instanceId) {
        List<String> answers = new CopyOnWriteArrayList<String>();
        link.addListener(instanceId, collector(answers));
        return answers;
    }

    /**
     * @return a listener that keeps each frame's id and text, as "id:text"
     */
    private static PushDataListener collector(List<String> frames) {
        return new PushDataListener() {
            @Override
            public void onPushData(byte[] data, int frameId, int pageId, int packageId, int length) {
                // The head is parsed from the frame's start, and the text is decoded from the body
                // offset for the head's text length.
                PacketHead head = PacketHead.parse(data, 0, length);
                frames.add(frameId + ":" + new String(data, head.getBodyOffset(), head.getTextLength(), StandardCharsets.UTF_8));
            }

            @Override
            public void release() {
            }
        };
    }

    /**
     * Counts subscription frames recorded since the last clear of `server.received`.
     */
    private static long subscriptions() {
        return server.received.stream().filter(r -> r.frameId == NewsLink.PUSH_FRAME).count();
    }
}
