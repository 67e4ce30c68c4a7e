package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CommunicationManager;
import unnamed.ConnectionCallback;
import unnamed.Logger;
import unnamed.NetworkConfig;
import unnamed.PackageIdUtils;
import unnamed.PacketHead;
import unnamed.PacketOutputStream;
import unnamed.PageTextWriter;
import unnamed.PushDataListener;
import unnamed.RequestRecorder;
import unnamed.ServerInfo;
import unnamed.ServerList;
import unnamed.StatusChangeListener;

/**
 * The quote link's owner, started with the app: it makes the CommunicationManager on the server list
 * of the settings (res/values/quote.xml), connects it, authenticates the session, follows the phone's
 * network, reconnects a lost link, and hands each frame that comes in to the page instance that asked
 * for it: the one its head names, else the one that sent its package. Pages send through
 * MiddlewareProxy and take their answers as data listeners. It makes and starts the news link
 * (NewsLink) beside it.
 */
public class CommunicationService implements ConnectionCallback, PushDataListener, StatusChangeListener,
        CommunicationManager.ConnectStateListener {
    /**
     * The frame that authenticates the quote session; the server answers it with "random=R".
     */
    public static final int AUTH_FRAME = 8000;
    private static final int PHASE_RUNNING = 2;
    private static final int PHASE_EXIT = 5;
    private static final String TAG = "CommunicationService";
    private static CommunicationService instance;

    private final Context context;
    private final CommunicationManager manager = new CommunicationManager();
    private final NetworkConfig networkConfig;
    private final NewsLink newsLink;
    private final ServerList servers;
    /** Page instance to the listener of its answers. */
    private final Map<Integer, PushDataListener> dataListeners = new ConcurrentHashMap<Integer, PushDataListener>();
    /** Subscribed page instance to its page id. */
    private final Map<Integer, Integer> subscribedPages = new ConcurrentHashMap<Integer, Integer>();
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            int type = networkConfig.getNetworkType();
            if (type == 0) {
                manager.onNetDisconnected(type);
                newsLink.getManager().onNetworkDisconnected(type);
            } else {
                manager.onNetConnected(type);
                newsLink.getManager().onNetworkConnected(type);
            }
        }
    };
    private int serverIndex;
    private int retry;
    private int phase;

    private CommunicationService(Context context) {
        this.context = context;
        networkConfig = new NetworkConfig(context);
        servers = ServerList.of(0, context.getResources().getStringArray(R.array.quote_servers));
        manager.init(this, networkConfig.getNetworkType(), networkConfig);
        manager.setPushCallback(this);
        manager.setConnectStateListener(this);
        newsLink = new NewsLink(context, networkConfig);
    }

    public static CommunicationService getInstance() {
        return instance;
    }

    /**
     * Makes the service and connects: the manager connects when its first status listener comes.
     */
    public static void start(Context context) {
        instance = new CommunicationService(context);
        instance.phase = PHASE_RUNNING;
        context.registerReceiver(instance.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        instance.manager.addStatusListener(instance);
        instance.newsLink.start();
    }

    public void stop() {
        phase = PHASE_EXIT;
        context.unregisterReceiver(networkReceiver);
        manager.removeStatusListener(this);
        manager.stopHeartbeat();
        manager.onReconnectFinish();
        newsLink.stop();
    }

    /**
     * @return 2 running, 5 stopped: the manager ignores the network then
     */
    public int getPhase() {
        return phase;
    }

    public CommunicationManager getCommunicationManager() {
        return manager;
    }

    public NewsLink getNewsLink() {
        return newsLink;
    }

    /**
     * Keeps the page's request with the other requests of its frame and sends them all.
     */
    public void subscribe(int frameId, int pageId, int instanceId, String text, boolean async) {
        subscribedPages.put(instanceId, pageId);
        manager.addRequest(frameId, pageId, instanceId, text);
        manager.sendBufferedRequests(async);
    }

    /**
     * Sends a page's request once.
     */
    public void request(int frameId, int pageId, int instanceId, String text) {
        manager.sendRequestWithText(frameId, pageId, instanceId, 0, text, false, false, false);
    }

    public void unSubscribe(int instanceId) {
        Integer pageId = subscribedPages.remove(instanceId);
        if (pageId != null) {
            manager.removeRequests(pageId, instanceId);
        }
    }

    /**
     * The listener gets the frames answering the instance's requests, on the link's thread.
     */
    public void addDataListener(int instanceId, PushDataListener listener) {
        dataListeners.put(instanceId, listener);
    }

    public void removeDataListener(int instanceId) {
        dataListeners.remove(instanceId);
    }

    /**
     * The quote session is established: it asks for the authentication.
     */
    @Override
    public void onStateChanged(int state) {
        if (state != 0) {
            return;
        }
        manager.sendBuffer(authFrame(Integer.MAX_VALUE), false, AUTH_FRAME, Integer.MAX_VALUE);
    }

    /**
     * @return the random that the server's answer to the auth frame carries ("random=R")
     */
    static int randomOf(byte[] data, int offset, PacketHead head) {
        String answer = new String(data, offset + head.getBodyOffset(), head.getTextLength());
        return Integer.parseInt(answer.substring(answer.indexOf("random=") + 7).trim());
    }

    /**
     * @return the frame that authenticates a session, with the package id that its answer carries
     */
    static byte[] authFrame(int packageId) {
        StringBuffer text = new StringBuffer();
        PageTextWriter.appendFrameId(text, AUTH_FRAME);
        byte[] body = text.toString().getBytes();
        PacketHead head = new PacketHead();
        head.setType(0x01000000 | 65536);
        head.setFrameId(AUTH_FRAME);
        head.setPageId(65280);
        head.setTextLength(body.length);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        head.writeTo(new PacketOutputStream(frame), packageId);
        frame.write(body, 0, body.length);
        return frame.toByteArray();
    }

    @Override
    public void onReceiveData(byte[] data, int offset, int type, int length, int sessionType) {
        PacketHead head = PacketHead.parse(data, offset, length);
        if (head == null) {
            return;
        }
        if (head.getFrameId() == AUTH_FRAME) {
            manager.setRandom(randomOf(data, offset, head));
            // The server that answered is where a lost link is tried first.
            prepareServers(0, 0, manager.getServerInfo().getServerId(), false);
            manager.onHangqingAuth(true);
            // The pages' subscriptions, dropped while the link was not authenticated, go now.
            manager.sendBufferedRequests(false);
            return;
        }
        // Realtime frames belong to the last realtime request; those of the requests before it are old.
        if (Arrays.binarySearch(CommunicationManager.REALDATA_FRAME_IDS, head.getFrameId()) >= 0
                && head.getPackageId() != MiddlewareProxy.getmRuntimeDataManager().getRealdataId()) {
            return;
        }
        // The answer names the instance that asked; one that names none goes to its package's sender.
        int listenerId = head.getPageId() != 0 ? head.getPageId() : RequestRecorder.getInstance().getListenerId(head.getPackageId());
        for (Map.Entry<Integer, PushDataListener> entry : dataListeners.entrySet()) {
            int instanceId = entry.getKey();
            if (listenerId != 0 && (instanceId == listenerId || PackageIdUtils.isBound(listenerId, instanceId))) {
                entry.getValue().onReceiveData(data, offset, type, length, sessionType);
            }
        }
    }

    @Override
    public void release() {
        dataListeners.clear();
    }

    /**
     * A link lost while reading or sending is connected again.
     */
    @Override
    public void onStatusChanged(int sessionType, int status) {
        if ((status == 5 || status == 6) && phase == PHASE_RUNNING) {
            manager.connectDefault();
        }
    }

    @Override
    public synchronized void prepareServers(int networkType, int operatorType, int serverIndex, boolean isForce) {
        this.serverIndex = serverIndex < servers.size() ? serverIndex : 0;
        retry = 0;
    }

    @Override
    public void showMessage(final String message, int messageId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each server of the list once, from the prepared index on.
     */
    @Override
    public synchronized ServerInfo getCurrentServer() {
        return retry < servers.size() ? servers.get((serverIndex + retry++) % servers.size()) : null;
    }

    @Override
    public String[] getDefaultServers() {
        return servers.getAddresses();
    }

    @Override
    public void onConnecting() {
        Logger.info(TAG, "connecting to " + manager.getServerInfo().getIp() + ":" + manager.getServerInfo().getPort());
    }

    @Override
    public void onNetworkChanged() {
        Logger.info(TAG, "network changed to " + manager.getNetTypeName());
    }

    /**
     * A lost link is always connected again: nothing to switch.
     */
    @Override
    public void setAutoReconnect(boolean autoReconnect) {
    }

    @Override
    public synchronized void setServerIndex(int serverIndex) {
        this.serverIndex = serverIndex;
    }

    /**
     * @return false: the quote session is authenticated as a plain one (status 4)
     */
    @Override
    public boolean isEncryptCall() {
        return false;
    }

    @Override
    public synchronized int getRetryIndex() {
        return retry - 1;
    }

    @Override
    public ServerList getServerList() {
        return servers;
    }

    /**
     * The settings name no CBAS server.
     */
    @Override
    public void resetCbasIndex() {
    }

    @Override
    public void nextCbasIndex() {
    }

    @Override
    public ServerInfo getCbasServer() {
        return null;
    }

    /**
     * @return 0: the settings tell no server state
     */
    @Override
    public int getServerState(String ip) {
        return 0;
    }
}
