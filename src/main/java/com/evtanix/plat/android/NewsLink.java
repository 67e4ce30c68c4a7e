package com.evtanix.plat.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.NetworkConfig;
import unnamed.NetworkContext;
import unnamed.NewsCommunicationManager;
import unnamed.PacketHead;
import unnamed.PushDataListener;
import unnamed.RequestRecorder;
import unnamed.StatusChangeListener;

/**
 * The news link, made and started by CommunicationService: the NewsCommunicationManager on the news
 * and push servers of the settings (res/values/news.xml). It authenticates each of its two sessions
 * as the quote link does (frame 8000, answered with "random=R"; the news session's goes with package
 * id Integer.MAX_VALUE, the push session's with 0), subscribes the push session to the pushes once the
 * news session is authenticated, connects a lost session again, and hands each frame that comes in to
 * its listener: an answer to the page instance that asked, by package id, a push to the push
 * listeners.
 */
public class NewsLink implements PushDataListener, StatusChangeListener, NewsCommunicationManager.StatusCallback {
    /**
     * The frame that subscribes the push session, and that the pushes come in.
     */
    public static final int PUSH_FRAME = 4200;
    private static final int PUSH_AUTH_PACKAGE = 0;
    private final NewsCommunicationManager manager = new NewsCommunicationManager();
    /** Page instance to the listener of its answers. */
    private final Map<Integer, PushDataListener> listeners = new ConcurrentHashMap<Integer, PushDataListener>();
    private final List<PushDataListener> pushListeners = new CopyOnWriteArrayList<PushDataListener>();
    private volatile boolean running;

    NewsLink(Context context, NetworkConfig networkConfig) {
        manager.attach(new NetworkContext(context), networkConfig.getNetworkType(), networkConfig);
        manager.setPushDataListener(this);
        manager.setStatusCallback(this);
    }

    /**
     * Connects: the manager connects when its first status listener comes.
     */
    void start() {
        running = true;
        manager.addStatusListener(this);
    }

    void stop() {
        running = false;
        manager.removeStatusListener(this);
        manager.stopHeartbeat();
        manager.closeCbasSession();
        manager.shutdown();
    }

    public NewsCommunicationManager getManager() {
        return manager;
    }

    /**
     * The listener gets the frames answering the instance's requests (the subId of sendFrameRequest),
     * on the link's thread.
     */
    public void addListener(int instanceId, PushDataListener listener) {
        listeners.put(instanceId, listener);
    }

    /**
     * The listener gets the pushes, on the link's thread.
     */
    public void addPushListener(PushDataListener listener) {
        pushListeners.add(listener);
    }

    /**
     * A session is established: it asks for its authentication.
     */
    @Override
    public void onNotify(int sessionType) {
        int packageId = sessionType == 0 ? Integer.MAX_VALUE : PUSH_AUTH_PACKAGE;
        manager.sendBytesToSession(CommunicationService.authFrame(packageId), false, CommunicationService.AUTH_FRAME,
                packageId, sessionType);
    }

    @Override
    public void onPushData(byte[] data, int frameId, int pageId, int packageId, int length) {
        if (frameId == CommunicationService.AUTH_FRAME && packageId == PUSH_AUTH_PACKAGE) {
            manager.setCbasAuthState(true);
        } else if (frameId == CommunicationService.AUTH_FRAME) {
            PacketHead head = PacketHead.parse(data, 0, length);
            manager.setRandom(CommunicationService.randomOf(data, 0, head));
            manager.onHangqingAuthState(true);
            subscribePushes();
        } else if (frameId == PUSH_FRAME) {
            for (PushDataListener listener : pushListeners) {
                listener.onPushData(data, frameId, pageId, packageId, length);
            }
        } else {
            PushDataListener listener = listeners.get(RequestRecorder.getInstance().getListenerId(packageId));
            if (listener != null) {
                listener.onPushData(data, frameId, pageId, packageId, length);
            }
        }
    }

    /**
     * Opens the push session when there is none; the subscription goes once it is authenticated.
     */
    private void subscribePushes() {
        manager.sendFrameRequest(PUSH_FRAME, 0, 0, null, 0, 0, true, false, false, 1);
    }

    @Override
    public void release() {
        listeners.clear();
        pushListeners.clear();
    }

    /**
     * A news session lost while reading or sending is connected again, a push session subscribed
     * again.
     */
    @Override
    public void onStatusChanged(int sessionType, int status) {
        if ((status == 5 || status == 6) && running) {
            if (sessionType == 0) {
                manager.startConnect();
            } else {
                subscribePushes();
            }
        }
    }
}
