package com.mobvoi.android.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a watch and the wearable service that links it to the phone: it binds the app's
 * WearableListenerService (action BIND_LISTENER), tells it the watch is there, hands it the watch's
 * messages and, when it leaves, tells it so. The messages the app sends to this watch (MessageApi)
 * are kept in replies.
 */
public class Watch implements ServiceConnection {
    private static final Map<String, Watch> linked = new ConcurrentHashMap<String, Watch>();
    public final List<MessageEvent> replies = new CopyOnWriteArrayList<MessageEvent>();
    private final Context context;
    private final Node node;
    private WearableListenerService service;

    public Watch(Context context, String nodeId) {
        this.context = context;
        this.node = new Node(nodeId);
    }

    static Watch find(String nodeId) {
        return linked.get(nodeId);
    }

    /**
     * Binds the app's listener service; once bound, the service is told the watch is there.
     */
    public void connect() {
        linked.put(node.getId(), this);
        context.bindService(new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
                .setPackage(context.getPackageName()), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((WearableListenerService.ListenerBinder) binder).getService();
        service.onPeerConnected(node);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * Sends a message from this watch to the app's listener service.
     */
    public void sendMessage(String path, byte[] data) {
        service.onMessageReceived(new MessageEvent(path, node.getId(), data));
    }

    /**
     * The watch leaves: the service is told, and unbound.
     */
    public void disconnect() {
        linked.remove(node.getId());
        service.onPeerDisconnected(node);
        context.unbindService(this);
        service = null;
    }
}
