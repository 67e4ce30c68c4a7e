/*
 * Exercises the quote link, which is the CommunicationManager held by the CommunicationService
 * singleton. It runs against one QuoteServer that records every frame it receives in
 * server.received. Before each test the link is awaited until authenticated and the record is
 * cleared, so an index into received counts only the test's own frames. Answers are observed
 * through listen, which registers a PushDataListener for an instance id, and status changes
 * through a listener that appends to statuses. The static await and sleep are also imported by the
 * other tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.TabActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.QuoteServer;

/**
 * The quote link's jobs, from the app's start (HexinApplication starts CommunicationService) against
 * the quote stand-in on the port of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationManagerTest {
    private static QuoteServer server;
    private CommunicationService service;
    private CommunicationManager manager;
    /**
     * A copy-on-write list lets await read the statuses on the test thread while another thread
     * may be appending to them.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
    private final StatusChangeListener listener = (sessionType, status) -> statuses.add(status);

    @BeforeClass
    public static void startServer() throws IOException {
        server = new QuoteServer(QuoteServer.PORT, new File("stubs/data")).start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void start() {
        service = CommunicationService.getInstance();
        manager = service.getCommunicationManager();
        await(manager::isHangqingAuthed);
        // Cleared after authentication, so the frames of the initial connect do not count in a
        // test's indexes or in authFrames.
        server.received.clear();
    }

    @After
    public void clear() throws IOException {
        // Auth holding is switched off after every test, so a failed test cannot leave the next
        // one unable to authenticate.
        server.setHoldAuth(false);
        server.received.clear();
    }

    @Test
    public void connectsAndAuthenticates() {
        // The random value is only checked to be non-zero after authentication.
        assertTrue(manager.getRandom(0) != 0);

        manager.addStatusListener(listener);
        // The expected statuses are 4, 10, 4. The first 4 is the current status, which is
        // delivered as soon as the listener is added. The 10 is the notice passed here, and the
        // last 4 follows re-authentication. Exactly one auth frame is expected because received
        // was cleared in start.
        manager.reconnectAllServersByNotice(10);
        await(() -> statuses.equals(Arrays.asList(4, 10, 4)) && manager.isHangqingAuthed());
        assertEquals(1, authFrames());
    }

    @Test
    public void lateListenerGetsTheLastStatus() throws IOException {
        manager.addStatusListener(listener);
        // Adding a listener delivers the last status at once, before any change happens.
        assertEquals(Arrays.asList(4), statuses);

        // With auth held, the reconnect stops after sending its one auth frame. A listener added
        // then gets only the latest status, 7.
        server.setHoldAuth(true);
        manager.reconnectIndicatedServer(manager.getServerInfo(), 0, false, false);
        await(() -> authFrames() == 1);
        List<Integer> late = new ArrayList<Integer>();
        manager.addStatusListener((sessionType, status) -> late.add(status));
        assertEquals(Arrays.asList(7), late);
    }

    @Test
    public void answersReachTheInstanceThatAsked() {
        List<byte[]> to11 = listen(11);
        List<byte[]> to12 = listen(12);
        // Instance 11 subscribes to three stocks with three columns. The answer decodes to 3 rows
        // times 3 columns, which gives 9 values, and the rows come in the server's order, not the
        // order of stocklist.
        MiddlewareProxy.subscribeRequest(2201, 1264, 11, "sortid=10\nsortorder=1\r\ncolumnorder=4|55|34393|\r\n"
                + "stocklist=600000|000001|000858|\r\n", true, false, new int[]{4, 55, 34393}, null, 1);
        await(() -> to11.size() == 1);
        assertEquals(Arrays.asList("000858", "演示电器", "1.78", "000001", "测试地产", "0.00", "600000", "示例银行", "0.64"),
                table(to11.get(0)));
        // The package id of the subscription's answer should still be the realtime data id after
        // the unrelated request below.
        int realtimePackage = PacketHead.parse(to11.get(0), 0, PacketHead.SIZE).getPackageId();

        MiddlewareProxy.request(2238, 1264, 12, "columnorder=4|55|\r\nstocklist=601318|\r\n");
        await(() -> to12.size() == 1);
        assertEquals(Arrays.asList("601318", "范例保险"), table(to12.get(0)));
        // 12's answer did not reach 11.
        assertEquals(1, to11.size());
        assertEquals(realtimePackage, MiddlewareProxy.getmRuntimeDataManager().getRealdataId());
    }

    @Test
    public void answersReachTheInstanceTheyNameAndTheInstancesBoundToIt() {
        List<byte[]> to11 = listen(11);
        List<byte[]> to13 = listen(13);
        List<byte[]> to14 = listen(14);
        String text = "columnorder=4|\r\nstocklist=600000|\r\n";
        MiddlewareProxy.subscribeRequest(2238, 1264, 11, text, true, false, null, null, 1);
        await(() -> to11.size() == 1);
        MiddlewareProxy.subscribeRequest(2238, 1264, 13, text, true, false, null, null, 1);
        // The second subscription, from 13, with the same text also brings 11 a second answer, so
        // 11 is served together with 13.
        await(() -> to11.size() == 2 && to13.size() == 1);

        // One package asks for 11's table and 14's.
        MiddlewareProxy.subscribeRequest(2238, 1264, 14, "columnorder=55|\r\nstocklist=600000|\r\n", true, false, null, null, 1);
        await(() -> to14.size() == 1 && to11.size() == 3);
        // The pause lets any extra answer arrive before the exact counts 3, 2, 1 are checked. 13
        // must not get a third answer.
        sleep(300);
        assertEquals(Arrays.asList("示例银行"), table(to14.get(0)));
        // 14 gets only column 55 and 11 gets only column 4, split from the one package.
        assertEquals(Arrays.asList("600000"), table(to11.get(2)));
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(to11.size(), to13.size(), to14.size()));
    }

    @Test
    public void textOfAnyCharactersReachesTheServerWholeAndTheLinkGoesOn() {
        List<byte[]> to15 = listen(15);
        // The first text mixes an accented letter with full-width punctuation. The second request
        // shows that the link still works after it.
        manager.sendRequestWithText(2300, 1300, 15, 0, "keyword=Nestlé，：", false, false, false);
        manager.sendRequestWithText(2300, 1300, 15, 0, "keyword=示例", false, false, false);
        await(() -> to15.size() == 2);
        // The server receives the whole text, followed by CRLF.
        assertTrue(server.received.get(0).text.endsWith("keyword=Nestlé，：\r\n"));
        assertTrue(server.received.get(1).text.endsWith("keyword=示例\r\n"));
    }

    @Test
    public void leavingAPageWithAPageListSendsItsList() {
        // A started TabActivity is needed so that UiManager has pages to move between.
        Robolectric.buildActivity(TabActivity.class).setup();
        MiddlewareProxy.executorAction(new ActionRequest(1, 2201));
        MiddlewareProxy.executorAction(new ActionRequest(1, 3001));
        MiddlewareProxy.getUiManager().back();
        MiddlewareProxy.getUiManager().back();
        // All three recorded lists name frame 2201 with an empty pageList. The sleep before the
        // exact comparison gives any extra list time to arrive.
        await(() -> pageLists().size() == 2);
        MiddlewareProxy.executorAction(new ActionRequest(1, 2201));
        MiddlewareProxy.executorAction(new ActionRequest(1, 1000));
        await(() -> pageLists().size() == 3);
        sleep(300);
        assertEquals(Collections.nCopies(3, "frameid=2201\r\npageList=\r\n"), pageLists());
    }

    @Test
    public void keyExchangeThenEncryptedFramesDecryptToWhatWasSent() {
        Robolectric.buildActivity(TabActivity.class).setup();
        List<byte[]> to21 = listen(21);
        List<byte[]> to22 = listen(22);
        byte[] order = "buy 600000 100 at 7.85".getBytes();
        // The raw order bytes are sent first. The first frame the server receives must carry them
        // at the start of its data, with the type bits under the mask 0x70000000 equal to
        // 0x50000000.
        manager.sendBytes(2602, 21, 0, order, 0, order.length, false, false, false);
        await(() -> to21.size() == 1);
        QuoteServer.Request keyFrame = server.received.get(0);
        assertEquals(0x50000000, keyFrame.type & 0x70000000);
        assertArrayEquals(order, Arrays.copyOf(keyFrame.data, order.length));

        manager.sendRequestWithText(2603, 1300, 22, 0, "account=1001", false, false, false);
        await(() -> to22.size() == 1);
        QuoteServer.Request encrypted = server.received.get(1);
        assertEquals(0x10000000, encrypted.type & 0x70000000);
        // The next frame has 0x10000000 under the same mask. Its text reads back as
        // sendRequestWithText built it: frameid, pageids with the instance, request with page and
        // instance, then the caller's text.
        assertEquals("frameid=2603\r\npageids=22|\r\nrequest=1300,22\r\naccount=1001\r\n", encrypted.text);
    }

    @Test
    public void reconnectsAfterTheServerDropsTheLink() throws IOException {
        manager.addStatusListener(listener);
        // The statuses go 4, 5, 4: dropped, then re-authenticated.
        server.dropClients();
        await(() -> statuses.equals(Arrays.asList(4, 5, 4)) && manager.isHangqingAuthed());
    }

    @Test
    public void followsTheNetworkAwayAndBack() {
        Context app = HexinApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.addStatusListener(listener);

        // Clearing the active network and broadcasting the change moves the status to 1 and drops
        // authentication. Restoring Wi-Fi brings it back to 4, and the net type name becomes
        // "wifi".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4, 1), statuses);
        assertFalse(manager.isHangqingAuthed());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> statuses.equals(Arrays.asList(4, 1, 4)) && manager.isHangqingAuthed());
        assertEquals("wifi", manager.getNetTypeName());
    }

    @Test
    public void heartbeatAsksAgainUntilAuthenticated() throws IOException {
        // With a 200 ms heartbeat and auth held, the auth frame is sent again, at least twice.
        // Once auth is granted, no more auth frames arrive in 600 ms, which is three intervals.
        manager.heartbeatInterval = 200;
        server.setHoldAuth(true);
        manager.reconnectAllServersByNotice(10);
        await(() -> authFrames() >= 2);
        server.setHoldAuth(false);
        await(manager::isHangqingAuthed);
        int frames = authFrames();
        sleep(600);
        assertEquals(frames, authFrames());
    }

    @Test
    public void onlyRawFramesGoOutBeforeAuthentication() throws IOException {
        server.setHoldAuth(true);
        manager.reconnectAllServersByNotice(10);
        // Waits for connect state 3, reached with one auth frame sent and no answer to it yet.
        await(() -> authFrames() == 1 && manager.getConnectState() == 3);
        manager.sendRequestWithText(2238, 1265, 31, 0, "early=1", false, true, false);
        // Before authentication only the raw buffer goes out. It is received[1], after the auth
        // frame at received[0], and the early text request is not sent.
        manager.sendBuffer(rawFrame(9100), false, 9100, Integer.MAX_VALUE);
        await(() -> server.received.size() == 2);
        assertEquals(9100, server.received.get(1).frameId);

        server.setHoldAuth(false);
        await(manager::isHangqingAuthed);
        manager.sendRequestWithText(2238, 1265, 32, 0, "later=1", false, true, false);
        await(() -> server.received.size() == 3);
        // After authentication the third received frame is the later request, so the early one was
        // not sent before it.
        assertTrue(server.received.get(2).text.endsWith("later=1\r\n"));
    }

    @Test
    public void diagnosticsNameTheServerUsed() {
        StringBuffer text = new StringBuffer();
        manager.appendDiagnostics(text);
        // The diagnostics must start with the server address, port 18090 and the server actually
        // used, each on its own line.
        assertTrue(text.toString(), text.toString().startsWith("\nserver=127.0.0.1\nport=18090\nusedserver=127.0.0.1\n"));
    }

    /**
     * Registers a listener for one instance id. It copies only the offset..length slice, because
     * that slice is the answer.
     */
    private List<byte[]> listen(int instanceId) {
        List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
        service.addDataListener(instanceId, new PushDataListener() {
            @Override
            public void onReceiveData(byte[] data, int offset, int type, int length, int sessionType) {
                frames.add(Arrays.copyOfRange(data, offset, offset + length));
            }

            @Override
            public void release() {
            }
        });
        return frames;
    }

    private List<String> pageLists() {
        // Page-list frames are picked out by the low 24 bits of their type.
        return server.received.stream().filter(r -> (r.type & 0xFFFFFF) == 393216).map(r -> r.text).collect(Collectors.toList());
    }

    private int authFrames() {
        // Counts the received frames whose frame id is CommunicationService.AUTH_FRAME.
        return (int) server.received.stream().filter(r -> r.frameId == CommunicationService.AUTH_FRAME).count();
    }

    /**
     * @return the table answer's values, row by row
     */
    private static List<String> table(byte[] frame) {
        // Skips the head and the text, then reads two ints, the row and column counts, and one int
        // per column. Each cell follows as a UTF string plus an int. For example, 1 row by 2
        // columns gives two values, such as 601318 and 范例保险. An IOException becomes an
        // AssertionError so callers need not declare it.
        try {
            PacketHead head = PacketHead.parse(frame, 0, frame.length);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame,
                    PacketHead.SIZE + head.getTextLength(), head.getDataLength()));
            in.readInt();
            in.readInt();
            int rows = in.readInt();
            int columns = in.readInt();
            for (int i = 0; i < columns; i++) {
                in.readInt();
            }
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < rows * columns; i++) {
                values.add(in.readUTF());
                in.readInt();
            }
            return values;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] rawFrame(int frameId) {
        // A frame made of a head only, with type 65536 and the given frame id.
        PacketHead head = new PacketHead();
        head.setType(65536);
        head.setFrameId(frameId);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        head.writeTo(new PacketOutputStream(frame), Integer.MAX_VALUE);
        return frame.toByteArray();
    }

    /** Runs the UI thread until the condition holds (at most 10 s); the tests of every part wait with it. */
    public static void await(BooleanSupplier condition) {
        // Each pass runs pending main-looper work before testing the condition. It fails with
        // "timed out" once past the deadline, and otherwise sleeps 20 ms so that the link's other
        // threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        // An interruption is rethrown as an AssertionError, so callers and lambdas need not
        // declare InterruptedException.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
