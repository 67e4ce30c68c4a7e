package com.mobvoi.android.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the Mobvoi wearable SDK's WearableListenerService: the app's service that the
 * wearable service binds (action BIND_LISTENER) to tell it of watches coming and going and of their
 * messages. Here the watch stand-in (Watch) binds it and calls it.
 */
public abstract class WearableListenerService extends Service {
    public static final String BIND_LISTENER_INTENT_ACTION = "com.mobvoi.android.wearable.BIND_LISTENER";

    @Override
    public IBinder onBind(Intent intent) {
        return new ListenerBinder();
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    public void onDataChanged(DataEventBuffer events) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /**
     * What the binding wearable service gets: the listener.
     */
    class ListenerBinder extends Binder {
        WearableListenerService getService() {
            return WearableListenerService.this;
        }
    }
}
