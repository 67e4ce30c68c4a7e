/*
 * Receives messages from paired watches and dispatches each one by its path string, while
 * peer-connection callbacks only log or release the peer. Every message first makes sure the wear
 * resource manager exists, then looks up the connection manager from MiddlewareProxy. Request
 * paths become a network client keyed by the source node. The open-stock path turns the payload
 * into a frame action. Screen-off, exit and peer disconnect all remove the node and then ask for
 * wear resources to be cleared. Statistic payloads are forwarded as text.
 */
package com.lorberia;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.mobvoi.android.wearable.DataEventBuffer;
import com.mobvoi.android.wearable.MessageEvent;
import com.mobvoi.android.wearable.Node;
import com.mobvoi.android.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;

import unnamed.FrameAction;
import unnamed.Logger;
import unnamed.ParamStruct;
import unnamed.StatisticUtil;
import unnamed.StockInfo;
import unnamed.WearConnectionManager;
import unnamed.WearNetworkClient;

/**
 * wear网络bridge端处理类
 * 
 */
public class WDataService extends WearableListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("AM_WEAR", "WDataService_onCreate...");
        // Only one of the two initialisation points; onMessageReceived calls it again before
        // handling every message.
        MiddlewareProxy.initWearResourceManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("AM_WEAR", "WDataService_onDestroy...");
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        Logger.info("AM_WEAR", "WDataService_onPeerConnected...");
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        // A disconnect does the same removal and clearing as the screen-off and exit paths, but
        // only when a connection manager exists.
        String peerId = peer.getId();
        WearConnectionManager connManager = MiddlewareProxy.getWearConnectionManager();
        if (null != connManager) {
            connManager.removeNode(peerId);
            MiddlewareProxy.clearWearResourceIfNeeded();
        }

        Logger.info("AM_WEAR", "WDataService_onPeerDisconnected...");
    }

    @Override
    public void onDataChanged(DataEventBuffer events) {
        // Data events are only logged; all work in this service arrives through messages.
        super.onDataChanged(events);
        Logger.info("AM_WEAR", "WDataService_onDataChanged()...");
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        Logger.info("AM_WEAR", "WDataService_onMessageReceived():new message arrival, thread="
                + Thread.currentThread().getName());
        // The null check comes after the super call, so the superclass also receives a null event.
        if (null == messageEvent) {
            Logger.error("AM_WEAR", "WDataService_onMessageReceived():messageEvent is null");
            return;
        }
        String path = messageEvent.getPath();
        String sourceNodeId = messageEvent.getSourceNodeId();
        // Both values are required even though the statistic and open-stock branches never use the
        // node id.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(sourceNodeId)) {
            Logger.error("AM_WEAR", "WDataService_onMessageReceived():path or nodeId is error, path="
                    + path + ", nodeId=" + sourceNodeId);
            return;
        } else {
            Logger.info("AM_WEAR", "WDataService_onMessageReceived():path=" + path + ", nodeId="
                    + sourceNodeId);
        }

        // if any requests in path, will connection to network and do
        // the request stuff
        MiddlewareProxy.initWearResourceManager();
        // The manager can still be null after initialisation, and then the message is dropped
        // without any log line.
        WearConnectionManager connManager = MiddlewareProxy.getWearConnectionManager();
        if (null == connManager) {
            return;
        }

        // This is a substring test rather than equality, so any path containing this text goes to
        // the network. It is checked before the exact-match paths below.
        if (path.contains("/hx/request")) {
            // The client is built from the node id, the full path and the raw payload. A null
            // client is logged, not retried.
            WearNetworkClient networkClient = connManager.createNetworkClient(sourceNodeId, path, messageEvent.getData());
            if (null != networkClient) {
                connManager.request(sourceNodeId, networkClient);
            } else {
                Logger.error("AM_WEAR", "WDataService_onMessageReceived():networkClinet is null");
            }
            return;
        }

        if ("/hx/openstock".equals(path)) {
            openStock(messageEvent.getData());
            return;
        }

        if ("/hx/screenoff".equals(path)
                || "/hx/exit".equals(path)) {
            connManager.removeNode(sourceNodeId);
            MiddlewareProxy.clearWearResourceIfNeeded();
            return;
        }

        // 数据打点
        if ("/hx/statistic".equals(path)) {
            // Decodes with the platform default charset, unlike openStock, which names UTF-8.
            String statistic = new String(messageEvent.getData());
            Logger.info("AM_WEAR", "WDataService_onMessageReceived():statistic=" + statistic);
            StatisticUtil.sendStatistic(0, statistic, null);
            return;
        }

        // Unmatched paths are only logged, and the message is otherwise ignored.
        Logger.error("AM_WEAR", "WDataService_onMessageReceived():unknow path[" + path + "]");
        return;
    }

    /**
     * Opens the stock page for the stock code sent by the watch.
     */
    private void openStock(byte[] stockcode) {
        try {
            // The payload is decoded as UTF-8, so the bytes of "600000" become the code "600000".
            // A null payload throws here and is caught by the general handler below.
            String scode = new String(stockcode, "utf-8");
            Logger.info("AM_WEAR", "WDataService_onMessageReceived()PATH_OPENSTOCK:stockcode="
                    + scode);
            FrameAction actionEvent = new FrameAction(1, 2205, (byte) 1, "");
            // The stock info gets an empty first argument and the decoded code as its second.
            // prepare() runs before the struct is attached to the action.
            ParamStruct dataStruct = new ParamStruct(1, new StockInfo("", scode));
            dataStruct.prepare();
            actionEvent.setParam(dataStruct);
            MiddlewareProxy.executorAction(actionEvent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error("AM_WEAR", "WDataService_onMessageReceived():UnsupportedEncodingException="
                    + e);
        } catch (Exception e) {
            Logger.error("AM_WEAR", "WDataService_onMessageReceived():Exception=" + e);
        }

    }
}
