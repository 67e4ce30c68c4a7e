/*
 * Keeps one main session (type 0) and one CBAS session (type 1) open to servers, turns page and
 * frame requests into framed packets, and reacts to session status and events by reconnecting and
 * notifying listeners. Outgoing text requests build up in requestBuffer and pendingBuffer for the
 * frame in currentFrameId. The send methods render those buffers with PageTextWriter and pass the
 * text to doSendRequest. doSendRequest wraps it in a RequestPackage and queues it for its session.
 * sendPendingBySession takes one queued request, and sendRequest writes a PacketHead plus body and
 * hands the bytes to sendBufferToSession, which may encrypt them before Session.send. Connect
 * state, connect round and a session flag share the packed statusFlags field, and incoming bytes
 * go straight on to pushCallback.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.net.Socket;
import com.evtanix.util.HexinUtils;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 管理socket通信类
 */
public class CommunicationManager implements SessionStatusListener,
        SessionDataListener {

    /**
     * 实时数据请求的帧id
     */
    public static int[] REALDATA_FRAME_IDS = {
            2201, 2205, 2210, 2215, 2224, 2338, 2339, 2340, 2341, 2351, 2360, 2363, 2384, 2385, 4003, 4007
    };

    /**
     * Second frame-id table, kept in ascending order like REALDATA_FRAME_IDS; nothing in this
     * class reads it.
     */
    public static int[] FILTER_FRAME_IDS = {
            2216, 2217, 2225, 2226, 2342, 2343, 2344, 2345, 2352, 2386, 2387, 4004, 4008
    };
    /**
     * 状态标志值： bit0-bit3 bit4-bit11 bit12-bit15 连接状态 连接的轮数 会话标志
     */
    private int statusFlags;
    /**
     * 回调接口
     */
    ConnectionCallback callbackHandler;
    /**
     * 网络配置
     */
    private NetworkConfig netConfig;
    /**
     * 会话表
     */
    private Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    /**
     * Created on the first addStatusListener call; while it is null, notifyStatusChangeTo only
     * records lastStatus.
     */
    private List<StatusChangeListener> statusListeners;
    /**
     * Heartbeats start only through this listener: notifyConnectState starts one when it is set
     * and the state is 0.
     */
    private ConnectStateListener connectStateListener;
    /**
     * Gets onPackageSent for each sent request that asks for a wait dialog.
     */
    private PackageResultListener serviceListener;
    /**
     * Receives every incoming data block from both sessions; onReconnectFinish releases it and
     * sets it to null.
     */
    private PushDataListener pushCallback;
    /**
     * 请求历史管理
     */
    private RequestRecorder requestRecorder;
    /**
     * 推送信息管理
     */
    private PushRecorder pushRecorder;
    /**
     * 定时任务
     */
    private Timer timer;
    /**
     * 刷新任务
     */
    private TimerTask refreshTask;
    /**
     * Only cancelled here, in cancelTimeoutTask; nothing in this class schedules it.
     */
    private TimerTask connectTimeoutTask;
    /**
     * Built lazily by getRsaCipher from pubkey.dat and cached only when building succeeds.
     */
    private RsaCipher rsaCipher;
    /**
     * Keyed by initKeyCipher when a frame-2602 key exchange is sent; while it is null,
     * encryptBuffer passes frames through unencrypted.
     */
    private SymmetricCipher symmetricCipher;
    /**
     * Package id that nextPackageId returns in id mode 0; doSendRequest resets it to -1 whenever a
     * different kline request text is queued.
     */
    private int lastKlineId = -1;
    /**
     * Last text containing "klineperiod=", compared with each new kline request to decide whether
     * lastKlineId is still valid.
     */
    private String lastKlineRequest = "";
    /**
     * Scheduled by startHeartbeat with a delay of heartbeatInterval milliseconds.
     */
    private Runnable heartbeatTask = new HeartbeatTask(this);
    /**
     * Handle of the scheduled heartbeat; null means none is scheduled, which is what stopHeartbeat
     * checks.
     */
    private ScheduledFuture<?> heartbeatFuture = null;
    /**
     * Heartbeat delay in milliseconds.
     */
    int heartbeatInterval = 6000;
    /**
     * 当前连接server ip
     */
    private String usedServerIp;
    /**
     * Set on session event 2; connectEndTime minus this gives the connect duration reported by
     * reportUserBehavior.
     */
    private long connectStartTime = 0;
    /**
     * Set on session events 12 and 14, which report a connect result.
     */
    private long connectEndTime = 0;
    /**
     * Set on session event 1; sessionEndTime minus this is the login duration reported for
     * statuses 3 to 7.
     */
    private long sessionStartTime = 0;
    /**
     * Set on session events 4, 8 and 10.
     */
    private long sessionEndTime = 0;
    /**
     * Chooses between first-connect report codes (3, 4) and later-connect codes (6, 7); event 14
     * sets it true, events 2, 12 and 13 set it false.
     */
    private boolean isFirstConnect = true;
    /**
     * Only cleared here, by cancelTimeoutTask when asked to reset.
     */
    protected RequestPackage heartbeatRequest;
    /**
     * 包序号
     */
    protected int frameSeq = 0;
    /**
     * cbas包id
     */
    protected int packageSeq = 0;
    /**
     * Page count returned by the last PageTextWriter append; it travels with the request as its
     * pageCount.
     */
    protected int lastBufferLength;
    /**
     * 当前服务器
     */
    private ServerInfo serverInfo;
    /**
     * 网络类型
     */
    int networkType = 0;
    /**
     * Network type in force before the last setNetworkType; createAndOpenSession compares it with
     * networkType when it opens a CBAS session.
     */
    private int prevNetworkType = 0;
    /**
     * Last status code sent to listeners, -1 until the first one; addStatusListener replays it to
     * a newly added listener.
     */
    private int lastStatus = -1;
    /**
     * When this is 1, sending a main request first drops tracked refresh packages from sentHistory
     * and may start the refresh timer.
     */
    int refreshFlag = 0; //not refresh
    /**
     * Number of times the refresh timer has been started; at 50 or more the interval grows from
     * 6000 to 30000 ms.
     */
    int refreshCount = 0;
    /**
     * Frame the request buffers belong to, -1 when they are empty; changing to another frame
     * (except 65520) clears the buffers.
     */
    private int currentFrameId = -1;
    /**
     * Plain holder with a getter and setter; this class reads it nowhere else.
     */
    private String serverName;
    /**
     * 服务器下标
     */
    private int serverIndex;
    /**
     * Main-session queue; enqueueSend caps it and empties it while the main session is not
     * authenticated, and pollSendRequest takes the highest-priority entry.
     */
    protected Vector<RequestPackage> sendQueue = new Vector<RequestPackage>();
    /**
     * 刷新请求列表
     */
    protected Vector<RequestPackage> refreshQueue = new Vector<RequestPackage>();
    /**
     * CBAS queue, served first-in first-out by pollPageRequest.
     */
    protected Vector<RequestPackage> cbasQueue = new Vector<RequestPackage>();
    /**
     * 发送记录表
     */
    private Vector<RequestPackage> sentHistory = new Vector<RequestPackage>(5);
    /**
     * Buffered requests of currentFrameId; the add methods keep one entry per page/instance pair
     * and one per distinct frame, page and text.
     */
    private Vector<BufferedRequest> requestBuffer = new Vector<BufferedRequest>();
    /**
     * Page-turn requests that sendPendingRequests and sendPendingPages send in addition to the
     * buffered page list.
     */
    private Vector<BufferedRequest> pendingBuffer = new Vector<BufferedRequest>();
    /**
     * Distinct instance ids of the pending requests, listed after the buffered ids when page id
     * arrays are built.
     */
    private Vector<Integer> pendingPageIds = new Vector<Integer>();
    /**
     * Called with serverInfo each time the main session reports event 4.
     */
    private ServerInfoChangeListener serverChangeListener;

    /**
     * 构造函数
     */
    public CommunicationManager() {
        // State 1 is what onNetConnected logs as "disconnect"; connect only proceeds from this
        // state.
        setConnectState(1);
        // Any value other than 262144 clears the session-flag bits 12 to 15.
        setSessionFlag(0);
    }

    /**
     * 获取网络配置
     */
    public NetworkConfig getNetConfig() {
        return netConfig;
    }

    /**
     * 初始化
     */
    public void init(ConnectionCallback connectionCallback, int networkType, NetworkConfig netConfig) {
        // Must run before any connect or send: connectDefault, connectServer and many handlers
        // call callbackHandler and netConfig without null checks.
        this.callbackHandler = connectionCallback;
        this.requestRecorder = RequestRecorder.getInstance();
        this.pushRecorder = PushRecorder.getInstance();
        this.networkType = networkType;
        this.netConfig = netConfig;
    }


    /**
     * Chooses the starting server index and asks the callback to prepare its server list. The
     * actual connect is left to ConnectDefaultTask, which is registered as the NetworkConfig
     * callback.
     */
    public void connectDefault() {
        serverIndex = 0;

        boolean isForce = true;
        try {
            Activity activity = MiddlewareProxy.getUiManager().getActivity();
            // isForce is the negation of the stored flag. With nothing stored the flag reads
            // false, so isForce stays true and serverIndex defaults to 0.
            isForce = !PreferenceUtils.getBoolean(activity, "_sp_sever_index_record", "sever_index", false);
            serverIndex = PreferenceUtils.getInt(activity, "_sp_sever_index_record", "sever_index", 0);
        } catch (Exception e) {
            // When reading preferences throws, the runtime data manager's index is used with
            // isForce false. If that manager is also null, the defaults of index 0 and isForce
            // true remain.
            Logger.warn("CommunicationManager", e.toString());
            RuntimeDataManager runtimeDataManager = EngineManager.getInstance().getRuntimeDataManager();
            if (null != runtimeDataManager) {
                serverIndex = runtimeDataManager.getServerIndex();
                isForce = false;
            }
        }

        callbackHandler.prepareServers(networkType, netConfig.getOperatorType(), serverIndex, isForce);
        setConfigCallback(new ConnectDefaultTask(this));
    }

    /**
     * 取结果消息
     */
    public void showMessage(String message, int messageId) {
        callbackHandler.showMessage(message, messageId);
    }

    public ConnectionCallback getCallback() {
        return callbackHandler;
    }

    public void connectAuto() {
        connectServer(null);
    }

    public void connectServer(ServerInfo serverInfo) {
        // A null argument means the current server. When none exists, listeners get 3 for
        // connection type 0 and 9 otherwise, and no connect is started.
        ServerInfo si = (serverInfo == null) ? callbackHandler.getCurrentServer() : serverInfo;
        //如果当前服务端是null，通知服务不可用
        if (si == null) {
            switch (netConfig.getConnectionType()) {
                case 0:
                    notifyStatusChange(0, 3);
                    break;
                default:
                    notifyStatusChange(0, 9);
                    break;
            }
        } else {
            // Both the resolved server and the caller's original argument go to the task, so it
            // can tell a chosen server from the fallback.
            setConfigCallback(new ConnectServerTask(this, si, serverInfo));
        }
    }

    public String[] getDefaultServers() {
        return callbackHandler.getDefaultServers();
    }

    /**
     * 获取当前的网络类型
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * 设置设置回调
     */
    public void setConfigCallback(NetworkConfig.ConfigCallback callback) {
        // Before init, netConfig is null and the callback is dropped silently, so no connect task
        // runs.
        if (netConfig != null) {
            netConfig.setConfigCallback(callback);
        }
    }

    /**
     * 连接处理
     */
    public void connect(ServerInfo serverInfo, boolean nofity) {
        if (getMainSession() != null) {
            disconnectHangqing();
        }
        Logger.debug("CommunicationManager", "connect()");
        if (serverInfo == null) {
            Logger.debug("CommunicationManager", "connect()==serverInfo == null");
            return;
        }

        // The state check and the move to state 2 happen under one lock. Of two concurrent
        // callers, only the one that finds state 1 connects; the other sees 2 and returns.
        synchronized (this) {
            if (getConnectState() != 1) {
                return;
            }
            setConnectState(2);
            // Increases the connect-round bits 4 to 11, which stop counting at 255.
            incConnectRound();
        }
        this.serverInfo = serverInfo;

        // Each call creates a new socket session; any previous session of the same type is closed
        // inside.
        createAndOpenSession(serverInfo);
        if (nofity) {
            callbackHandler.onConnecting();
        }
    }

    /**
     * Replaces the session of the server's type with a new Socket, so the map never holds two
     * sessions of one type.
     */
    private void createAndOpenSession(ServerInfo serverInfo) {
        Logger.debug("CommunicationManager", "createAndOpenSession()");

        int sessionType = serverInfo.getSessionType();
        Session session = new Socket(sessionType, serverInfo);
        Session oldSession = getSession(sessionType);
        // The old session is closed and removed before the new one is stored, so callbacks from it
        // cannot find itself in the map afterwards.
        if (oldSession != null) {
            oldSession.closeSession();
            removeSession(sessionType);
        }
        sessions.put(sessionType, session);

        // Both listeners are set before openSession, so the first status events reach this object.
        session.setSessionDataListener(this);
        session.setSessionStatusListener(this);
        switch (sessionType) {
            case 0:
                // Kept only for the usedserver line of appendDiagnostics.
                usedServerIp = serverInfo.getIp();
                break;

            case 1:
                // Compares the current and previous network types; when they differ, the callback
                // is told before the CBAS session opens.
                boolean networkChanged = networkType != prevNetworkType;

                if (networkChanged) {
                    callbackHandler.onNetworkChanged();
                }
                break;

            default:
                break;
        }

        session.openSession();
    }

    /**
     * 网络连接了重新连接所有Server
     *
     * @param noticeCode 通知码
     */
    public void reconnectAllServers(int noticeCode) {
        // reconnectAll(false) keeps the send queue. serverInfo still holds the last server,
        // because disconnecting does not clear it, so the same server is tried again; if it is
        // null, connectServer falls back to the callback's current server.
        Logger.debug("CommunicationManager", "reConnectAllServer==noticeType==>" + noticeCode);
        if (Logger.isTraceEnabled()) {
            Logger.trace("changer_server", -1, -1, -1, "Communication_reConnectAllServer::" + "noticeType=" + noticeCode);
        }

        reconnectAll(false);
        Logger.verbose("sendlog", "Comm reConnectAllServer " + noticeCode);
        connectServer(serverInfo);
    }

    /**
     * 按网络通知重新连接所有Server
     *
     * @param noticeCode 通知码
     */
    public void reconnectAllServersByNotice(int noticeCode) {
        // Like reconnectAllServers, but turns off the callback's auto reconnect and reports
        // noticeCode before reconnecting to the callback's current server.
        Logger.debug("CommunicationManager", "reConnectAllServer==noticeType==>" + noticeCode);

        if (Logger.isTraceEnabled()) {
            Logger.trace("changer_server", -1, -1, -1, "Communication_reConnectAllServer::" + "noticeType=" + noticeCode);
        }

        reconnectAll(false);
        if (callbackHandler != null) {
            callbackHandler.setAutoReconnect(false);
        }
        notifyStatusChange(0, noticeCode);
        Logger.verbose("sendlog", "Comm reConnectAllServer " + noticeCode);
        connectAuto();
    }

    /**
     * 制定服务器
     */
    public void reconnectServer(ServerInfo serverInfo, int noticeCode, int serverIndex) {
        // Sets networkType to 1 (named "wifi" by getNetTypeName) directly, without moving the old
        // value into prevNetworkType.
        this.networkType = 1;
        Logger.debug("CommunicationManager", "reConnectServer==noticeType==>" + noticeCode);

        if (Logger.isTraceEnabled()) {
            Logger.trace("changer_server", -1, -1, -1, "Communication_reConnectAllServer::" + "noticeType=" + noticeCode);
        }

        // The callback's index is set before disconnecting, so connectServer's fallback uses the
        // chosen slot when serverInfo is null.
        callbackHandler.setServerIndex(serverIndex);
        reconnectAll(false);
        notifyStatusChange(0, noticeCode);
        Logger.verbose("sendlog", "Comm reConnectAllServer " + noticeCode);
        connectServer(serverInfo);
    }

    /**
     * 重新连接到指定服务器
     *
     * @param serverInfo
     */
    public void reconnectToServer(ServerInfo serverInfo) {
        // A null server is ignored entirely: nothing is disconnected.
        if (serverInfo != null) {
            reconnectAll(false);
            setConfigCallback(new ReconnectServerTask(this, serverInfo));
        }
    }

    /**
     * 尝试连接服务器
     */
    public void reconnectIndicatedServer(ServerInfo serverInfo, int noticeType, boolean isByUser,
                                         boolean isByMan) {
        // A user-triggered reconnect reports 10 before the usual 7.
        if (isByUser) {
            notifyStatusChange(0, 10);
        }
        reconnectAll(false);
        notifyStatusChange(0, 7);
        Logger.verbose("sendlog", "Comm reConnectIndicatedServer " + noticeType + ",isByMan=" + isByMan);

        connectServer(serverInfo);
    }

    /**
     * Resetting currentFrameId to -1 makes the next add call treat its frame as new.
     */
    public void clearBuffers() {
        requestBuffer.clear();
        this.pendingBuffer.clear();
        this.pendingPageIds.clear();
        currentFrameId = -1;
    }

    /**
     * Removes every buffered request of pageId, or only the one with instanceId as well; -1
     * matches all instances. The scan runs backwards so removals do not shift entries still to be
     * checked. For example, with buffer [(5,1),(5,2)], removeRequests(5,-1) removes both and
     * removeRequests(5,2) removes only the second.
     */
    public void removeRequests(int pageId, int instanceId) {
        try {
            for (int i = requestBuffer.size() - 1; i >= 0; i--) {
                if (requestBuffer.get(i).pageId == pageId) {
                    if (instanceId == -1) {
                        requestBuffer.remove(i);
                    } else {
                        if (requestBuffer.get(i).instanceId == instanceId) {
                            requestBuffer.remove(i);
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when frameId is the current frame and instanceId is real; it then drops that
     * instance from both pending lists.
     */
    public void removeRefreshRequests(int frameId, int instanceId) {
        if (frameId != -1 && currentFrameId == frameId && instanceId != -1) {
            for (Iterator<Integer> iter = pendingPageIds.iterator(); iter.hasNext(); ) {
                int item = iter.next();
                if (instanceId == item) {
                    iter.remove();
                }
            }
            for (Iterator<BufferedRequest> iter = pendingBuffer.iterator(); iter.hasNext(); ) {
                BufferedRequest req = iter.next();
                if (req != null && req.instanceId == instanceId) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Buffers a request for the current frame, replacing the entry for the same page and instance.
     * A new frame id clears all buffers first, but 65520 does not clear them. For example, with
     * current frame 2201, adding 2205 clears the buffers and adding 65520 keeps them. Either way
     * the added id becomes currentFrameId, so a later 2201 after 65520 clears them.
     */
    public void addRequest(int frameId, int pageId, int instanceId, String text) {
        if (currentFrameId == -1 || (currentFrameId != frameId && frameId != 65520))
            clearBuffers();
        currentFrameId = frameId;

        // Checked after the frame switch, so a -1 call still clears every buffer and leaves
        // currentFrameId at -1.
        if (frameId == -1) {
            Logger.printError("CommunicationManager| addRequestToBuffer | (frameid error)"
                    + " frameid = " + frameId + "   pageid = " + pageId);
            return;
        }
        // A page id of -1 or -2 is accepted only together with instance id -1.
        if ((pageId == -2 || pageId == -1) && instanceId != -1) {
            Logger.printError("CommunicationManager| addRequestToBuffer | (pageid or instanceid error)"
                    + " frameid = " + frameId + "   pageid = " + pageId + "  instanceid = " + instanceId);
            return;
        }
        // Removing first keeps at most one entry per page/instance pair.
        removeRequests(pageId, instanceId);
        BufferedRequest request = new BufferedRequest(frameId, pageId, instanceId, text);
        // If an equal frame, page and text is already buffered, the new instance id is bound to
        // the existing one and nothing is added.
        if (replaceDuplicate(request))
            this.requestBuffer.add(request);
    }

    /**
     * 清除待发翻页请求缓存列表
     */
    public void clearPendingBuffer() {
        if (this.pendingBuffer != null && this.pendingBuffer.size() > 0) {
            this.pendingBuffer.clear();
        }
    }

    public void clearPendingPages() {
        if (this.pendingPageIds != null && this.pendingPageIds.size() > 0) {
            this.pendingPageIds.clear();
        }
    }


    /**
     * 添加待发翻页请求
     */
    public void addPendingRequest(int frameId, int pageId, int instanceId, String text) {
        // Same frame-switch and validity checks as addRequest, but the request is appended without
        // removal or duplicate check.
        if (currentFrameId == -1 || (currentFrameId != frameId && frameId != 65520))
            clearBuffers();
        currentFrameId = frameId;

        if (frameId == -1) {
            Logger.printError("CommunicationManager| addRequestToBuffer | (frameid error)"
                    + " frameid = " + frameId + "   pageid = " + pageId);
            return;
        }
        if ((pageId == -2 || pageId == -1) && instanceId != -1) {
            Logger.printError("CommunicationManager| addRequestToBuffer | (pageid or instanceid error)"
                    + " frameid = " + frameId + "   pageid = " + pageId + "  instanceid = " + instanceId);
            return;
        }
        BufferedRequest request = new BufferedRequest(frameId, pageId, instanceId, text);
        this.pendingBuffer.add(request);

        // Each instance id is recorded once, so several pending requests of one instance add a
        // single id.
        if (!this.pendingPageIds.contains(request.instanceId))
            this.pendingPageIds.add(request.instanceId);
    }

    /**
     * Follows exactly the same steps as addRequest.
     */
    public void addPageRequest(int frameId, int pageId, int instanceId, String text) {
        if (currentFrameId == -1 || (currentFrameId != frameId && frameId != 65520))
            clearBuffers();
        currentFrameId = frameId;

        if (frameId == -1) {
            Logger.printError("CommunicationManager| addRequestToBuffer | (frameid error)"
                    + " frameid = " + frameId + "   pageid = " + pageId);
            return;
        }
        if ((pageId == -2 || pageId == -1) && instanceId != -1) {
            Logger.printError("CommunicationManager| addRequestToBuffer | (pageid or instanceid error)"
                    + " frameid = " + frameId + "   pageid = " + pageId + "  instanceid = " + instanceId);
            return;
        }
        this.removeRequests(pageId, instanceId);
        BufferedRequest request = new BufferedRequest(frameId, pageId, instanceId, text);
        if (replaceDuplicate(request))
            this.requestBuffer.add(request);
    }

    /**
     * 删除缓存请求
     *
     * @param frameId
     * @param pageId
     * @param instanceId
     */
    public void removeRequest(int frameId, int pageId, int instanceId) {
        // Removes only the first entry matching all three ids.
        if (this.requestBuffer != null && this.requestBuffer.size() > 0) {
            for (Iterator<BufferedRequest> i = this.requestBuffer
                    .iterator(); i.hasNext(); ) {
                BufferedRequest br = i.next();
                if (br.instanceId == instanceId && br.frameId == frameId && br.pageId == pageId) {
                    i.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the request may be added. It returns false after binding the new instance
     * id to an existing entry with the same frame, page and non-null equal text; null entries are
     * skipped.
     */
    private boolean replaceDuplicate(BufferedRequest request) {
        if (requestBuffer.size() > 0) {
            for (Iterator<BufferedRequest> iter = requestBuffer.iterator(); iter.hasNext(); ) {
                BufferedRequest item = iter.next();
                if (item == null)
                    continue;
                if (request.frameId == item.frameId
                        && request.pageId == item.pageId) {
                    if (request.text != null && request.text.equals(item.text)) {
                        PackageIdUtils.bind(item.instanceId, request.instanceId);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 发送待发翻页请求
     */
    public void sendPendingRequests(boolean async, int packageId) {
        // Text is the frame id, then the page list of the buffered ids (plus pending ids when any
        // exist), then the pending request bodies. The count returned by appendRequests becomes
        // lastBufferLength and is sent as the request's page count.
        if (this.pendingBuffer != null && pendingBuffer.size() > 0) {
            if (currentFrameId == -1)
                return;

            if (pendingBuffer.size() > 0) {
                StringBuffer req = new StringBuffer();
                PageTextWriter.appendFrameId(req, currentFrameId);

                if (this.pendingPageIds != null && this.pendingPageIds.size() > 0) {
                    PageTextWriter.appendBufferPagesWithPending(req, this.requestBuffer, true, currentFrameId, this.pendingPageIds);
                } else {
                    PageTextWriter.appendBufferPages(req, this.requestBuffer, true, currentFrameId);
                }

                Vector<Integer> pageIds = new Vector<Integer>();
                lastBufferLength = PageTextWriter.appendRequests(req, this.pendingBuffer, pageIds);
                // Main session, type 65536, caller's package id as request id, and a wait dialog
                // always requested; async decides whether an ack is awaited.
                doSendRequest(currentFrameId, pageIds, packageId, 65536, req.toString(), null, 0, 0, 4, 65280, async, lastBufferLength, false, true, 0);
            }
        }

    }

    /**
     * With skipFilters false this is sendPendingRequests. With true, it needs pending page ids and
     * renders the pending part with appendPendingRequests.
     */
    public void sendPendingPages(boolean async, int packageId, boolean skipFilters) {
        if (!skipFilters) {
            sendPendingRequests(async, packageId);
            return;
        }

        if (currentFrameId == -1) {
            return;
        }
        if (this.pendingPageIds == null || this.pendingPageIds.size() <= 0) {
            return;
        }
        StringBuffer req = new StringBuffer();

        PageTextWriter.appendFrameId(req, currentFrameId);

        if (this.pendingPageIds != null && this.pendingPageIds.size() > 0) {
            PageTextWriter.appendBufferPagesWithPending(req, this.requestBuffer, true, currentFrameId, this.pendingPageIds);
        }

        Vector<Integer> pageIds = new Vector<Integer>();
        lastBufferLength = PageTextWriter.appendPendingRequests(req, pendingBuffer, pageIds);
        doSendRequest(currentFrameId, pageIds, packageId, 65536, req.toString(), null, 0, 0, 4, 65280, async, lastBufferLength, false, true, 0);

    }

    /**
     * 发送缓冲区所有请求
     */
    public void sendBufferedRequests(boolean async) {
        // Sends the whole buffer of currentFrameId as one request with request id -1; it does
        // nothing when the frame is unset or the buffer is empty.
        if (currentFrameId == -1)
            return;
        if (requestBuffer.size() > 0) {
            StringBuffer req = new StringBuffer();
            PageTextWriter.appendFrameId(req, currentFrameId);

            if (this.pendingPageIds != null && this.pendingPageIds.size() > 0) {
                PageTextWriter.appendBufferPagesWithPending(req, this.requestBuffer, true, currentFrameId, this.pendingPageIds);
            } else {
                PageTextWriter.appendBufferPages(req, this.requestBuffer, true, currentFrameId);
            }

            Vector<Integer> pageIds = new Vector<Integer>();
            lastBufferLength = PageTextWriter.appendRequests(req, requestBuffer, pageIds);
            doSendRequest(currentFrameId, pageIds, -1, 65536, req.toString(), null, 0, 0, 4, 65280, async, lastBufferLength, false, true, 0);
        }
    }

    /**
     * 自动发送字符串数据请求
     */
    public void sendRequestWithText(int requestFrameId, int pageId, int instanceId, int reqType, String buffer, boolean async,
                                    boolean isAutoRequest, boolean needWaitDialog) {
        // A frame id of -1 means the current frame, or 0 when none is set.
        int frameId = requestFrameId == -1 ? (currentFrameId == -1 ? 0 : currentFrameId) : requestFrameId;

        int[] pageIds;
        StringBuffer req = new StringBuffer();
        PageTextWriter.appendFrameId(req, frameId);

        // On the current frame, the page-id array holds every buffered instance id, then the
        // pending ids, then this instance when it is not yet buffered. For example, buffer
        // [11,12], pending [20] and instance 30 give [11,12,20,30]. If 30 is bound to 12,
        // instanceId becomes 12 and the array is [11,12,20].
        if (this.currentFrameId == frameId) {
            boolean exists = false;
            for (BufferedRequest item : requestBuffer) {
                if (item != null && (item.instanceId == instanceId || PackageIdUtils.isBound(item.instanceId, instanceId))) {
                    exists = true;
                    instanceId = item.instanceId;
                    break;
                }
            }
            if (exists) {
                if (this.pendingPageIds != null && this.pendingPageIds.size() > 0) {
                    pageIds = new int[this.requestBuffer.size() + this.pendingPageIds.size()];
                    for (int i = 0; i < this.requestBuffer.size(); i++) {
                        pageIds[i] = this.requestBuffer.get(i).instanceId;
                    }
                    for (int i = this.requestBuffer.size(); i < pageIds.length; i++) {
                        pageIds[i] = this.pendingPageIds.get(i - this.requestBuffer.size());
                    }
                } else {
                    pageIds = new int[this.requestBuffer.size()];
                    for (int i = 0; i < this.requestBuffer.size(); i++) {
                        pageIds[i] = this.requestBuffer.get(i).instanceId;
                    }
                }
            } else {
                if (this.pendingPageIds != null && this.pendingPageIds.size() > 0) {
                    pageIds = new int[this.requestBuffer.size() + this.pendingPageIds.size() + 1];
                    for (int i = 0; i < this.requestBuffer.size(); i++) {
                        pageIds[i] = this.requestBuffer.get(i).instanceId;
                    }
                    for (int i = this.requestBuffer.size(); i < pageIds.length - 1; i++) {
                        pageIds[i] = this.pendingPageIds.get(i - this.requestBuffer.size());
                    }
                    pageIds[this.requestBuffer.size() + this.pendingPageIds.size()] = instanceId;
                } else {
                    pageIds = new int[this.requestBuffer.size() + 1];
                    for (int i = 0; i < this.requestBuffer.size(); i++) {
                        pageIds[i] = this.requestBuffer.get(i).instanceId;
                    }
                    pageIds[this.requestBuffer.size()] = instanceId;
                }
            }
        } else {
            // On any other frame, only this instance is listed.
            pageIds = new int[1];
            pageIds[0] = instanceId;
        }

        PageTextWriter.appendPageIdArray(req, pageIds, false, frameId);

        // With page id -1, the caller's text is appended as it is instead of wrapped as a page
        // request.
        if (pageId == -1) {
            pageId = 65280;
            req.append(buffer);
        } else {
            PageTextWriter.appendRequest(req, pageId, instanceId, buffer);
        }

        // The request's own page-id list holds only the single instance id, whatever the text
        // lists.
        Vector<Integer> instanceIds = new Vector<Integer>();
        instanceIds.add(instanceId);
        doSendRequest(frameId, instanceIds, -1, reqType, req.toString(), null, 0, 0, 4, 65280, async, 1, isAutoRequest, needWaitDialog, 0);
    }

    /**
     * 发送pageid数组请求 //发送创建和取消
     */
    public void sendPackageIds(int frameId, int pageId, int instanceId, int[] pageIds, int reqType,
                               String sendString, boolean needWaitDialog) {
        // Requests with frame -1 are dropped; all others go out asynchronously, so no ack is
        // awaited.
        if (frameId == -1)
            return;
        StringBuffer req = new StringBuffer();
        PageTextWriter.appendFrameId(req, frameId);
        PageTextWriter.appendPageIdArray(req, pageIds, false, frameId);

        if (pageId == -1) {
            pageId = 65280;
            req.append(sendString);
        } else {
            PageTextWriter.appendRequest(req, pageId, instanceId, sendString);
        }
        Vector<Integer> instanceIds = new Vector<Integer>();
        instanceIds.add(instanceId);
        doSendRequest(frameId, instanceIds, -1, reqType, req.toString(), null, 0, 0, 4, 65280, true, 1, false, needWaitDialog, 0);
    }

    /**
     * 发送二进制请求
     */
    public void sendBytes(int frameId, int pageId, int reqType, byte[] data, int offset, int length, boolean async,
                          boolean isAutoRequest, boolean needWaitDialog) {
        sendBytesToSession(frameId, pageId, reqType, data, offset, length, async, isAutoRequest, needWaitDialog, 0);
    }

    /**
     * 发送二进制请求带session参数
     */
    public void sendBytesToSession(int frameId, int pageId, int reqType, byte[] data, int offset, int length,
                                   boolean async, boolean isAutoRequest, boolean needWaitDialog, int sessionType) {
        // Binary-only request: text is null, so sendRequest sends the bytes as the data part with
        // text length 0.
        Vector<Integer> pageIds = new Vector<Integer>();
        pageIds.add(pageId);
        doSendRequest(frameId, pageIds, -1, reqType, null, data, offset, length, 4, 65280, async, 1, isAutoRequest, needWaitDialog, sessionType);
    }

    /**
     * 列表请求
     */
    public void sendCurrentPageList() {
        // Uses the UI's current page frame when no frame is buffered.
        int tmpId = currentFrameId;
        if (currentFrameId == -1) {
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null)
                tmpId = MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
        }
        PageNode node = MiddlewareProxy.getLastPageNode();
        if (node != null) {
            if (tmpId == node.getFrameId()) {
                // When the last page node is a CBAS page on this frame, the default list (frame
                // 9001) is sent before the frame's own list.
                if (node.isCbasPage()) {
                    sendDefaultPageList();
                }
            }
        }
        sendPageList(tmpId);
    }

    /**
     * On leaving a frame that has a page list for one that has none, the list of the frame being
     * left is sent. Leaving a CBAS page for a non-CBAS page, or for no page, also sends the
     * default list.
     */
    public void onPageChanged(PageNode newNode) {
        PageNode node = MiddlewareProxy.getLastPageNode();
        if (node != null) {
            int lastId = node.getFrameId();
            int curr = -1;
            if (newNode != null) {
                curr = newNode.getFrameId();
            }

            EncryptionPolicy policy = MiddlewareProxy.getNodeManager();
            if (policy == null) return;
            if (lastId != curr) {
                if (policy.hasPageList(lastId) && !policy.hasPageList(curr)) {
                    sendPageList(lastId);
                }

                if (node.isCbasPage() && (newNode == null || !newNode.isCbasPage())) {
                    sendDefaultPageList();
                }
            }
        }
    }


    /**
     * Frame 9001 always sends the default list. Frame -1 returns only when the buffer is empty;
     * otherwise the node manager must report a page list for the frame.
     */
    public void sendPageList(int frameId) {
        if (frameId == 9001) {
            sendDefaultPageList();
            return;
        } else if (frameId == -1 && requestBuffer.size() <= 0) {
            return;
        }
        EncryptionPolicy policy = MiddlewareProxy.getNodeManager();
        if (policy == null || !policy.hasPageList(frameId))
            return;

        StringBuffer send = new StringBuffer();
        PageTextWriter.appendFrameId(send, frameId);
        send.append("pageList=").append("\r\n");
        // Type 393216 with no page ids and page count 0, asynchronous and not automatic, so a
        // missed send triggers a connect.
        doSendRequest(frameId, null, -1, 393216, send.toString(), null, 0, 0, 4, 65280, true, 0, false, false, 0);
    }

    private void sendDefaultPageList() {
        StringBuffer send = new StringBuffer();
        PageTextWriter.appendFrameId(send, 9001);
        send.append("pageList=").append("\r\n");

        doSendRequest(9001, null, -1, 393216, send.toString(), null, 0, 0, 4, 65280, true, 0, false, false, 0);
    }

    /**
     * Writes "pageList=", then either the instance id, a line break and the page request, or only
     * a line break when currentPageId is -1.
     */
    public void sendPageListRequest(int frameId, int currentPageId, int instanceId, int reqType, String text, boolean needWaitDialog) {
        if (frameId == -1)
            return;

        StringBuffer send = new StringBuffer();
        PageTextWriter.appendFrameId(send, frameId);
        send.append("pageList=");

        if (currentPageId != -1) {
            send.append(instanceId);
            send.append("\r\n");
            PageTextWriter.appendRequest(send, currentPageId, instanceId,
                    text);
        } else {
            send.append("\r\n");
        }
        Vector<Integer> index = new Vector<Integer>();
        index.add(currentPageId);

        // Marked automatic, so if the main session is not connected no reconnect is started for
        // it.
        doSendRequest(frameId, index, -1, reqType, send.toString(),
                null, 0, 0, 4, 65280, true, 0, true,
                needWaitDialog, 0);
    }

    /**
     * 发送请求
     */
    public void sendPendingBySession(int sessionType) {
        if (Logger.isTraceEnabled()) {
            Logger.trace("info", -1, -1, -1,
                    "ComunicationManager_sendReqeustInBuffer:" + "sessionType=" + sessionType + ":send");
        }

        //主session
        if (sessionType == 0) {
            Logger.debug("CommunicationManager", "sendReqeustInBuffer(int sessionType)");
            if (isSessionAuthed(0)) {
                RequestPackage request = pollSendRequest();
                if (request == null) {
                    // Tried a second time when the first poll returns nothing.
                    request = pollSendRequest();
                } else {
                    // Only when a request is found and refresh mode is on are tracked refresh
                    // packages dropped from sentHistory.
                    if (refreshFlag == 1) {
                        clearPendingRefresh();
                    }
                }
                // 如果请求消息为空
                if (request == null) {
                    if (Logger.isTraceEnabled()) {
                        Logger.trace("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:"
                                + "sessionType=" + sessionType + ":" + "pSendReq=null");
                    }
                } else {
                    if (Logger.isTraceEnabled()) {
                        Logger.trace("info", request.getFrameId(), -1, -1, "ComunicationManager_sendReqeustInBuffer:"
                                + "sessionType=" + sessionType + ":" + "frameid=" + request.getFrameId());
                    }
                    // Main requests are added to PackageTracker; CBAS requests below are not.
                    sendRequest(request, true, 0);
                }
            }
        }
        //CBAS
        else if (sessionType == 1) {
            if (isSessionAuthed(1)) {
                // CBAS requests leave in arrival order.
                RequestPackage request = pollPageRequest();
                if (request != null)
                    sendRequest(request, false, 1);
            }
        }
    }

    /**
     * 发送请求
     */
    public void sendMainPending() {
        sendPendingBySession(0);
    }

    /**
     * 行情发送缓冲请求
     */
    public void sendBuffer(byte[] buf, boolean needWaitDialog, int frameId, int requestId) {
        sendBufferToSession(buf, needWaitDialog, frameId, requestId, 0);
    }

    /**
     * 发送缓冲请求
     */
    public void sendBufferToSession(byte[] buf, boolean needWaitDialog, int frameId,
                                    int requestId, int sessionType) {

        // Looks up the session by type and sends the bytes, encrypting them first when
        // encryptBuffer decides to.
        Logger.print("sendBuffer() with buffer packageid=" + requestId + ", frameid=" + frameId + " ,sessionType= "
                + sessionType, 'e');
        Session session = getSession(sessionType);
        if (Logger.isTraceEnabled()) {
            Logger.trace("info", frameId, -1, requestId, "CommunicationManager_sendBuffer:" + "isWaitAck="
                    + needWaitDialog + "," + "sessionType=" + sessionType + ":session=" + session);
        }
        if (session != null) {
            try {
                // Locking on the session keeps encryption and send of one frame together against
                // other threads using the same session.
                synchronized (session) {
                    byte[] enBuf = encryptBuffer(buf);
                    session.send(enBuf, needWaitDialog, frameId, requestId);
                }

            } catch (NullPointerException e) {
                resetRefreshState(false, false, true);
                Logger.print("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');
                if (Logger.isTraceEnabled()) {
                    Logger.trace("info", frameId, -1, requestId, "CommunicationManager_sendBuffer:" + "isWaitAck="
                            + needWaitDialog + "," + "sessionType=" + sessionType
                            + ":session is not null,but have a nullPointException");
                }
            }

        } else {
            // With no session, only the main type resets refresh state; the CBAS type just logs.
            switch (sessionType) {
                case 0:
                    resetRefreshState(false, false, true);
                    Logger.print("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!", 'e');
                    break;

                case 1:
                    Logger.print("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!", 'e');
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 获取待发请求中优先级最高的一个
     */
    private RequestPackage pollSendRequest() {
        // Picks the queued request with the highest priority; ties go to the earliest, because
        // only a strictly higher priority replaces the pick. Priorities [2,5,5] take index 1.
        synchronized (sendQueue) {
            RequestPackage ret = null;
            int count = sendQueue.size();
            // 请求列表不为空，身份认证成功
            if (isSessionAuthed(0) && count != 0) {
                int retIndex = 0;
                for (int i = 0; i < count; i++) {
                    RequestPackage request = sendQueue.elementAt(i);
                    if (request != null) {
                        if (ret == null) {
                            ret = request;
                            retIndex = i;
                        } else if (request.getPriority() > ret.getPriority()) {
                            ret = request;
                            retIndex = i;
                        }
                    }
                }

                // retIndex starts at 0, so when every entry is null, ret stays null and index 0 is
                // still removed.
                if (retIndex >= 0 && retIndex < count) {
                    sendQueue.removeElementAt(retIndex);
                }
            }
            return ret;
        }
    }

    private RequestPackage pollPageRequest() {
        synchronized (cbasQueue) {
            RequestPackage ret = null;
            int count = cbasQueue.size();

            // Returns null, leaving the queue untouched, when the CBAS session is not
            // authenticated.
            if (!isSessionAuthed(1) || count == 0)
                return ret;

            ret = cbasQueue.elementAt(0);
            cbasQueue.removeElementAt(0);
            return ret;

        }

    }

    /**
     * 清理刷新请求
     */
    private void clearRefreshQueue() {
        // refreshFlag drops to 0 only when there were refresh requests to clear.
        synchronized (refreshQueue) {
            if (refreshQueue.size() > 0) {
                refreshQueue.removeAllElements();
                refreshFlag = 0;
            }
        }

    }

    /**
     * 发送请求
     */
    private void sendRequest(RequestPackage requestInfo, boolean isAddToList, int sendType) {
        if (Logger.isTraceEnabled()) {
            Logger.trace("info", currentFrameId, -1, -1, "CommunicationManager_sendRequest:"
                    + "isAddPackageToList=" + isAddToList + "," + "sessionType=" + sendType + ":send");
        }
        Session session = getSession(sendType);
        if (requestInfo != null && session != null) {
            byte[] sendData = requestInfo.getData();
            boolean isAddPackageToList = false;

            PacketHead head = new PacketHead();
            String text = requestInfo.getText();
            // The id is taken first, so main-session ids are used up even when the key-exchange
            // branch later returns early.
            int tmpPackageId = nextPackageId(requestInfo, -1, sendType);

            // 不含中文的文本按单字节编码发送
            int tmpType = requestInfo.getRequestType() != 0 ? requestInfo.getRequestType() : 65536;
            if (text != null && text.length() > 0 && !HexinUtils.isContainsChinese(text)) {
                // Only the two plain text types are switched to UTF-8. For example, 65536 becomes
                // 0x01010000 when the text has no Chinese characters; text with Chinese keeps
                // 65536 and goes out two bytes per char.
                if (tmpType == 65536 || tmpType == 393216) {
                    tmpType |= 0x01000000;
                }
            }
            boolean isUtf8Encode = (tmpType & 0x01000000) == 0x01000000;

            // Must match how the text is written below: UTF-8 byte count, or two bytes per char
            // for writeChars. For example, "ab" counts 2 in UTF-8 and 4 otherwise.
            int textLen = text != null ? (isUtf8Encode ? text.getBytes(StandardCharsets.UTF_8).length : text.length() * 2) : 0;
            int dataLen = sendData != null ? sendData.length : 0;
            // A frame-2602 request with data and no text is the key exchange: a new 16-byte key is
            // installed in the symmetric cipher and SecurityKeys, and the key is RSA-encrypted as
            // the text part.
            boolean isCommon = textLen == 0 && dataLen > 0
                    && requestInfo.getFrameId() == 2602;
            byte[] buf = null;
            head.setFrameId(requestInfo.getFrameId());
            head.setPageId(requestInfo.getPageId());

            if (isCommon) {
                byte[] key = generateRandomBytes();
                initKeyCipher(key);
                SecurityKeys.setKey(key);
                // A session random of 0 (no main session) drops the request; so does an RSA result
                // of null.
                int keyY = getRandom(0);

                if (keyY != 0) {
                    buf = encryptWithKey(key, keyY);
                    if (buf != null) {
                        head.setTextLength(buf.length);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                head.setTextLength(textLen);
            }
            head.setDataLength(dataLen);
            head.setPackageId(tmpPackageId);
            // Arrays.binarySearch needs REALDATA_FRAME_IDS kept in ascending order. New ids must
            // be inserted in sorted position.
            if (Arrays.binarySearch(REALDATA_FRAME_IDS, requestInfo.getFrameId()) >= 0) {
                // The package id of each real-time frame is stored so later code can match its
                // replies.
                final RuntimeDataManager runtimeDataManager = MiddlewareProxy
                        .getmRuntimeDataManager();
                if (null != runtimeDataManager) {
                    runtimeDataManager.setRealdataId(tmpPackageId);
                    Logger.verbose("RealdataId", "sendRequest_RealdataId = " + tmpPackageId);
                }
            }
            Logger.verbose("RealdataId", "head.setId(tmpPackageId) = " + tmpPackageId + "requestInfo.getAskText() = " + requestInfo.getText());
            // OR keeps any bits the header already had.
            head.setType(head.getType() | tmpType);
            ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream();
            PacketOutputStream tmp = new PacketOutputStream(tmpBuffer);
            // The header goes first with the package id; text and data are appended after it.
            head.writeTo(tmp, tmpPackageId);

            // 记录发送
            if (shouldRecordSent(requestInfo, head)) {
                requestRecorder.record(requestInfo.getFrameId(), head.getPackageId(), requestInfo.getListenerId());
                isAddPackageToList = true;
            }

            // 写入数据包数组
            byte[] frame = null;
            try {

                // 写入要发送的文本内容
                if (text != null && text.length() > 0) {
                    // Uses the same encoding that sized textLen, so the header length matches the
                    // body.
                    if (isUtf8Encode) {
                        tmp.write(text.getBytes(StandardCharsets.UTF_8));
                    } else {
                        tmp.writeChars(text);
                    }
                } else if ((isCommon) && (buf != null) && (buf.length > 0)) {
                    tmp.write(buf);
                }

                // 写入要发送的数据内容
                if (sendData != null && sendData.length > 0) {
                    tmp.write(sendData);
                }

                frame = tmpBuffer.toByteArray();
            } catch (IOException e) {
                Logger.info("CommunicationManager", e.getLocalizedMessage());
            } finally {
                try {
                    tmp.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isAddPackageToList) {
                // 向推送信息管理器登录相关信息
                pushRecorder.record(requestInfo.getFrameId(), head.getPackageId(), frame, requestInfo);
            }
            // 添加正在发送列表
            if (isAddToList) {
                if (Logger.debugEnabled) {
                    Logger.verbose("CommunicationManager", "_sendRequest():package=" + tmpPackageId
                            + ", requestid=" + requestInfo.getRequestId());
                }
                // Links the package id to the caller's request id; clearPendingRefresh reads these
                // ids back.
                PackageTracker.getInstance().add(tmpPackageId, requestInfo.getRequestId());
            }
            // 设置包id
            requestInfo.setPackageId(tmpPackageId);

            // 记录发送
            recordSent(requestInfo);

            // 需要等待
            if (requestInfo.isNeedWaitDialog() && serviceListener != null) {
                // Passes frameSeq, the main-session counter, even for CBAS sends.
                serviceListener.onPackageSent(frameSeq, requestInfo.getListenerId());
            }

            if (requestInfo.getText() != null && requestInfo.getText().length() > 0) {
                Logger.error("CommunicationManager", "packageid=" + frameSeq + ", head.packageid=" + head.getPackageId()
                        + ", needwaitdialog=" + requestInfo.isNeedWaitDialog() + ",textLength=" + textLen
                        + ", text.length()=" + text.length() + ", head.getType()=0x"
                        + Integer.toHexString(head.getType()) + "\n" + text);
                if (Logger.isTraceEnabled()) {
                    Logger.trace(
                            "info",
                            currentFrameId,
                            -1,
                            frameSeq,
                            "CommunicationManager_sendRequest:" + "packageid=" + frameSeq
                                    + ",head.packageid=" + head.getPackageId() + ",needwaitdialog=" + requestInfo.isNeedWaitDialog()
                                    + ",textLength=" + textLen + ",text.length()=" + text.length()
                                    + ",head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + text);
                }
            }

            /*
             * 判断是否有启动定时器的必要
             */
            if (isRefreshEnabled() && requestInfo.isRefreshRequest() && refreshFlag == 1) {
                startRefreshTimer(false);
            }
            // Frames 2601 and above are also reported to RequestMonitor.
            if (requestInfo.getFrameId() >= 2601) {
                RequestMonitor.getInstance().onRequest(requestInfo);
            }

            // The request's waitAck, which is !async from doSendRequest, becomes the session's
            // wait flag.
            sendBufferToSession(frame, requestInfo.isWaitAck(), requestInfo.getFrameId(),
                    requestInfo.getPackageId(), sendType);
        }

    }

    /**
     * Main session: types 524288 and 1179650 and frame 8000 get Integer.MAX_VALUE. Type MAX_VALUE
     * is rewritten to 65536 and also gets MAX_VALUE. All other requests get ++frameSeq in id mode
     * -1, lastKlineId in mode 0, and 0 in any other mode. CBAS ids count up from packageSeq and
     * wrap from MAX_VALUE to 0. Other session types get 0.
     */
    private int nextPackageId(RequestPackage request, int idMode, int sessionType) {
        int resultPackageId = 0;
        switch (sessionType) {
            case 0:
                if (request.getRequestType() != 524288 && request.getFrameId() != 8000) {
                    if (request.getRequestType() == Integer.MAX_VALUE) {
                        request.setRequestType(65536);
                        return Integer.MAX_VALUE;
                    }
                    if (request.getRequestType() != 1179650) {
                        if (idMode == -1) {
                            frameSeq++;
                            return frameSeq;
                        }
                        if (idMode == 0) {
                            return lastKlineId;
                        }
                        break;
                    }
                }
                return Integer.MAX_VALUE;

            case 1:
                if (packageSeq == Integer.MAX_VALUE) {
                    packageSeq = 0;
                } else {
                    packageSeq++;
                }
                resultPackageId = packageSeq;
                return resultPackageId;

            default:
                break;
        }
        return resultPackageId;
    }

    /*
     * 判断是否记录发送记录
     */
    private boolean shouldRecordSent(RequestPackage request, PacketHead head) {
        // Only requests with a listener id, an awaited ack and a real package id are recorded, and
        // frame 2200 never is. Integer.MAX_VALUE ids are excluded.
        return request.getListenerId() != 0
                && request.isWaitAck() && head.getPackageId() != Integer.MAX_VALUE
                && head.getFrameId() != 2200;
    }

    /**
     * Returns the frame unchanged when its header does not parse or its frame is not encrypted,
     * and also when no key has been exchanged yet. Returns null when encryption is due but the
     * session random is 0.
     */
    private byte[] encryptBuffer(byte[] buf) {
        PacketHead head = PacketHead.parse(buf, 0, buf.length);
        if (head == null) {
            Logger.debug("CommunicationManager", "encrypt::illegimate buf");
        } else {
            Logger.traceFrame(head.getFrameId(), -1, head.getRequestId(), 6, "FRAME_REQUEST");
            // 加密
            if (isEncryptedPackage(head.getFrameId()) && symmetricCipher != null) {
                int keyY = getRandom(1);
                if (keyY != 0) {
                    buf = encryptFrame(buf, head, head.getFrameId(), keyY);
                } else {
                    return null;
                }
            }

        }
        return buf;
    }

    /**
     * <p>
     * true for encrypted false for not
     * </p>
     */
    private boolean isEncryptedPackage(int frameId) {
        // Without a node manager, no frame is encrypted.
        EncryptionPolicy policy = EngineManager.getInstance().getNodeManager();
        return policy != null ? policy.isEncrypted(frameId) : false;
    }

    /**
     * <p>
     * Description: 生成16字节随机密钥
     * </p>
     */
    private byte[] generateRandomBytes() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * Frames whose text part stays in the clear while only their data part is encrypted, as long
     * as both parts are non-empty.
     */
    private boolean needsSignature(int frameId) {
        return frameId == 2602
                || frameId == 2648
                || frameId == 2650
                || frameId == 4602
                || frameId == 4603
                || frameId == 4604
                || frameId == 4605
                || frameId == 2652
                || frameId == 2627;
    }

    /**
     * The plain block is package id, session random and the low 16 type bits (two bytes each),
     * then the body part chosen below, zero-padded to a multiple of 8 and encrypted in place. A
     * new header, any clear text and the block then form the returned frame.
     */
    private byte[] encryptFrame(byte[] buf, PacketHead head, int frameId, int keyY) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tmp;

        PacketOutputStream data = new PacketOutputStream(out);
        try {
            data.writeShort(head.getPackageId());
            data.writeShort(keyY);
            data.writeShort(head.getType() & 0xffff);

            int textLen = head.getTextLength();
            int dataLen = head.getDataLength();

            boolean isSignature = false;
            // 前面textLen个字节不加密
            boolean isCallback = false;

            if (textLen > 0 && dataLen > 0 && needsSignature(head.getFrameId())) {
                isSignature = true;
            }

            if (textLen > 0 && dataLen > 0
                    && (head.getFrameId() == 2647
                    || head.getFrameId() == 2649 || head.getFrameId() == 2651)) {
                isCallback = true;
            }
            // For signature and callback frames only the data part is encrypted. The data sits
            // after the textLen text bytes, so reading starts at bodyOffset + textLen. The text
            // bytes are copied in the clear after the new header. Other frames encrypt text and
            // data together.
            if (isSignature || isCallback) {
                data.write(buf, head.getBodyOffset() + textLen, dataLen);
            } else {
                if (dataLen + textLen > 0) {
                    data.write(buf, head.getBodyOffset(), dataLen + textLen);
                }
            }

            // 补齐数据
            int len = data.getWrittenLength() % 8;
            if (len > 0) {
                for (int i = len; i < 8; i++) {
                    data.write(0);
                }
            }

            tmp = out.toByteArray();
            symmetricCipher.encrypt(tmp, 0, tmp.length, true);

            // The same stream is reused for the final frame.
            out.reset();

            // The high type bits tell the receiver how the frame was built: 0x50000000 for
            // signature, 0x60000000 for callback, 0x10000000 for a fully encrypted body. For the
            // first two the data length becomes the encrypted block length. For the third it is
            // the block length minus the text length, which the header keeps.
            if (isSignature) {
                head.setType(head.getType() | 0x50000000);
                head.setDataLength(tmp.length);
            } else if (isCallback) {
                head.setType(head.getType() | 0x60000000);
                head.setDataLength(tmp.length);
            } else {
                head.setType(head.getType() | 0x10000000);
                head.setDataLength(tmp.length - textLen);
            }

            // The header is written only after its type and data length have been changed, so it
            // describes the encrypted layout.
            head.writeHead(data);

            if (isSignature || isCallback) {
                data.write(buf, head.getBodyOffset(), textLen);
            }
            data.write(tmp, 0, tmp.length);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                data.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an IOException, whatever had been written so far is returned.
        return out.toByteArray();
    }

    /**
     * Prefixes the key with the two-byte session random and RSA-encrypts the result. When
     * getRsaCipher returns null, the exception is caught and null is returned.
     */
    private byte[] encryptWithKey(byte[] randomPart, int keyY) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        PacketOutputStream data = new PacketOutputStream(out);

        try {
            data.writeShort(keyY);
            data.write(randomPart, 0, randomPart.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] tmp = out.toByteArray();
        // 加密失败时返回null
        byte[] ret = null;
        try {
            ret = getRsaCipher().encrypt(tmp, 0, tmp.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (data != null) {
                    data.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * 清理待发请求
     */
    private void resetSendQueue(boolean isAutoDispose) {
        // The send queue is emptied only when isAutoDispose is true; the refresh timer and timeout
        // task are always stopped.
        if (isAutoDispose && sendQueue != null) {
            sendQueue.removeAllElements();
        }
        resetRefreshState(isAutoDispose, isAutoDispose, true);
    }

    private boolean isMainSessionConnected() {
        return isSessionReady(0);
    }

    /**
     * Type 0 needs a session and a connect state other than 1; type 1 needs only a session; other
     * types are never ready. Authentication is not checked here.
     */
    private boolean isSessionReady(int sessionType) {
        boolean ret = true;
        Session session = getSession(sessionType);
        if (sessionType == 0) {
            if (session == null || getConnectState() == 1) {
                ret = false;
            }
        } else if (sessionType == 1) {
            if (session == null) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 获取行情鉴权标记
     */
    public boolean isHangqingAuthed() {
        return isSessionAuthed(0);
    }

    /**
     * 获取CBAS鉴权标记
     */
    public boolean isCbasAuthed() {
        return isSessionAuthed(1);
    }

    /**
     * 认证状态更新
     */
    public void onCbasAuth(boolean success) {
        // Sets the CBAS auth flag. On success one queued CBAS request is sent, since each
        // sendPendingBySession call sends one.
        Session cbas = getSession(1);
        if (cbas != null) {
            cbas.setAuthState(success);
        }
        Logger.verbose("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + success);
        if (success) {
            sendPendingBySession(1);
        }

        // The tracker is told only if a CBAS session exists, because without one the auth check is
        // false.
        if (success && isSessionAuthed(1)) {
            UserBehaviorTracker tracker = MiddlewareProxy.getUserBehaviorInstance();
            if (tracker != null)
                tracker.onCbasConnected();
        }

    }

    /**
     * 认证状态更新
     */
    public void onHangqingAuth(boolean success) {
        // Listeners get 11 when the callback reports an encrypted call and 4 otherwise, and the
        // heartbeat is stopped.
        if (success) {
            if (callbackHandler.isEncryptCall())
                notifyStatusChange(0, 11);
            else
                notifyStatusChange(0, 4);
            stopHeartbeat();
        }
        // The auth flag is set only after listeners were notified. A listener sending from inside
        // that callback still finds the session unauthenticated, so enqueueSend drops its request
        // unless it is kept on disconnect.
        Session session = getSession(0);
        if (success && session != null) {
            session.setAuthState(true);
            session.onAuthSuccess();
        }
    }

    public void onQsConfigRefresh() {
        QsConfigManager.getInstance().refresh();
    }

    /**
     * Stops the heartbeat and clears the recorded server type, then drops the main session and
     * starts the default connect.
     */
    public void onUserLogout() {
        stopHeartbeat();
        MiddlewareProxy.recordUserSelectedServerType(-1);
        reconnectAll(false);
        connectDefault();
    }

    /**
     * 释放密匙
     */
    public void releaseSymmetricCipher() {
        // Until the next frame-2602 key exchange, encryptBuffer sends frames unencrypted.
        if (symmetricCipher != null) {
            symmetricCipher = null;
        }
    }

    /**
     * Reuses the existing cipher object and only swaps its key.
     */
    private void initKeyCipher(byte[] key) {
        if (symmetricCipher == null) {
            symmetricCipher = new SymmetricCipher(key);
        } else {
            symmetricCipher.setKey(key);
        }
    }

    /**
     * Builds the RSA cipher from 64 bytes of pubkey.dat starting at offset 194 (2 + 64 + 128),
     * together with fixed exponent bytes. The file must hold at least 258 bytes; otherwise null is
     * returned and the file is read again on the next call.
     */
    private RsaCipher getRsaCipher() {
        if (rsaCipher != null) {
            return rsaCipher;
        }
        byte[] pub = FileUtils.readFile(MiddlewareProxy.getUiManager().getActivity(),
                "pubkey.dat");

        if (pub == null || pub.length < 2 + 256) {
            return null;
        }

        byte[] publicdata = new byte[64];

        System.arraycopy(pub, 2 + 64 + 128, publicdata, 0, publicdata.length);

        rsaCipher = new RsaCipher();
        rsaCipher.init(true,
                new RsaKey(1, publicdata), new RsaKey(
                        new byte[]{0x01, 0x00, 0x01 }));

        return rsaCipher;
    }

    /**
     * 断开行情连接
     *
     * @param clearPending
     */
    public void reconnectAll(boolean clearPending) {
        // Only tears down the main session; callers start any new connect themselves.
        resetSendQueue(clearPending);
        disconnectHangqing();
    }

    /**
     * Drops queued requests and refresh state, then releases and clears the push listener, so no
     * further incoming data is forwarded.
     */
    public void onReconnectFinish() {
        reconnectAll(true);
        if (pushCallback != null) {
            pushCallback.release();
            pushCallback = null;
        }
    }

    /**
     * 断开行情鉴权
     */
    private void disconnectHangqing() {
        // The recorders are cleared even when the session is already being disconnected.
        RequestRecorder.getInstance().clear();
        PushRecorder.getInstance().clear();
        synchronized (this) {
            // State 4 marks teardown in progress. A nested call on the same thread, which the
            // reentrant lock lets in, finds it and does nothing.
            if (getConnectState() != 4) {
                setConnectState(4);
                Session session = getSession(0);
                if (session != null) {
                    session.setAuthState(false);
                    // A session already at status 7 is not closed again, and the runtime state is
                    // not reset for it.
                    if (session.sessionStatus != 7) {
                        session.closeSession();
                        resetRuntimeState();
                    }
                    removeSession(0);
                }
                // Whether or not a session existed, the state ends at 1, so connect can proceed.
                if (getConnectState() != 1) {
                    setConnectState(1);
                }
            }

        }

    }

    /**
     * 断开cbas连接
     */
    public void disconnectCbas() {
        // The auth flag is cleared before the session is closed and removed.
        onCbasAuth(false);
        UserBehaviorTracker tracker = MiddlewareProxy.getUserBehaviorInstance();
        if (tracker != null)
            tracker.setCbasConnected(false);
        Session session = getSession(1);

        synchronized (this) {
            if (session != null) {
                if (session.sessionStatus != 7)
                    session.closeSession();
                removeSession(1);
            }

        }
    }

    /**
     * 还原行情状态
     */
    private void resetRuntimeState() {
        // Marks trade logins for relogin and discards the symmetric key and SecurityKeys, but only
        // when a runtime data manager exists.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            if (MiddlewareProxy.getUiManager() != null) {
                Activity act = MiddlewareProxy.getUiManager()
                        .getActivity();
                if (manager.isWeituoLogin()) {
                    MiddlewareProxy.recordWeituoException(1, -1);
                    if (TradeAccountChecker.getInstance(act).hasLoggedAccount()) {
                        manager.setTradeLogin(false);
                        manager.setTradeConnected(false);
                        manager.setMarginLogin(false);
                        manager.setLoginVerified(false);
                        manager.setNeedRelogin(true);
                    }
                }
            }
            releaseSymmetricCipher();
            SecurityKeys.clear();
        }

    }

    /**
     * 会话状态通知
     */
    @Override
    public void onSessionStatus(int sessionType, int status, Session session) {

        if (sessionType == 0) {
            handleHangqingStatus(0, status, session);
        } else if (sessionType == 1) {
            handleCbasStatus(1, status, session);
        }
    }

    /**
     * Status 9 on an authenticated session clears queues and reports 6; on an unauthenticated one
     * it drops the session and reconnects to the current server. Status 10 counts only when the
     * session reports status 4, and status 11 sends the next queued main request.
     */
    private void handleHangqingStatus(int sessionType, int status, Session session) {
        switch (status) {
            case 9:
                if (isSessionAuthed(0)) {
                    reconnectAll(true);
                    notifyStatusChangeTo(sessionType, 6, 4);
                } else {
                    disconnectHangqing();
                    stopHeartbeat();
                    connectAuto();
                }
                break;
            case 10:
                if (session != null) {
                    if (session.getSessionStatus() == 4) {
                        reconnectAll(true);
                        notifyStatusChangeTo(sessionType, 5, 3);
                    }
                }
                break;
            case 11:
                sendMainPending();
                break;
            default:
                break;
        }
    }

    /**
     * Failures on the CBAS session drop it and report 6 without reconnecting; a receive failure
     * counts only when the session reports status 4.
     */
    private void handleCbasStatus(int sessionType, int status, Session s) {
        switch (status) {
            case 9:
                Logger.info("CommunicationManager", "CBAS 数据发送失败");
                disconnectCbas();
                notifyStatusChange(sessionType, 6);
                break;

            case 10:
                Logger.info("CommunicationManager", "CBAS 数据接收失败");
                if (s != null
                        && s.getSessionStatus() == 4) {
                    disconnectCbas();
                    notifyStatusChange(sessionType, 6);
                }
                break;

            case 11:
                Logger.info("CommunicationManager", "CBAS 数据发送成功");
                break;

            default:
                break;
        }

    }

    @Override
    public void onSessionEvent(Session s, int statusCode) {
        // Sessions of types other than 0 and 1 are ignored.
        if (s.getSessionType() == 0) {
            handleHangqingEvent(s, statusCode);
        } else if (s.getSessionType() == 1) {
            handleCbasEvent(s, statusCode);
        }
    }

    /**
     * 客户行为统计，连接
     */
    private void reportUserBehavior(Session session, int status) {
        // Reports connect results with timing: netType 7 is reported as 2. Statuses 1 and 2 send
        // only the connect duration. Statuses 3 to 7 add the login duration, server id and host
        // name (or IP), with -1 and "" when no server is known.
        UserBehaviorTracker tracker = MiddlewareProxy.getUserBehaviorInstance();
        NetworkConfig config = getNetConfig();
        int netType = config.getNetworkType();
        netType = netType == 7 ? 2 : netType;
        int connectServerType = config.getServerType();
        int operatorType = config.getOperatorType();
        // 连接服务器用时 = 连接服务器结束时间 - 连接服务器开始时间
        long connectDuration = connectEndTime - connectStartTime;
        String servers[] = getDefaultServers();
        switch (status) {
            case 1:
            case 2:
                if (tracker != null) {
                    tracker.recordConnect(status, connectDuration, 0, "", servers,
                            operatorType, "", "", connectServerType, netType);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                ServerInfo curServer = null;
                if (session != null && session instanceof Socket) {
                    curServer = ((Socket) session).getServerInfo();
                }

                int serverId = curServer != null ? curServer.getServerId() : -1;

                String curIp = "";

                if (curServer != null) {
                    if (curServer.getHostName() != null) {
                        curIp = curServer.getHostName();
                    } else {
                        curIp = curServer.getIp();
                    }
                }
                // 登入服务器用时 = 登入服务器结束时间 - 登入服务器起始时间
                long loginDuration = sessionEndTime - sessionStartTime;
                if (tracker != null) {
                    tracker.recordConnect(status, connectDuration, loginDuration, "", servers, operatorType, "" + serverId,
                            curIp, connectServerType, netType);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Stamps timing for session events and maps them to report codes. Event 4 reports 3 on a first
     * connect and 6 otherwise. Events 8 and 10 report 5 when the retry index is the last server,
     * and otherwise 4 (first connect) or 7.
     */
    public void recordSessionTiming(Session session, int sessionStatus) {
        switch (sessionStatus) {
            case 1:
                sessionStartTime = System.currentTimeMillis();
                break;

            case 2:
                connectStartTime = System.currentTimeMillis();
                isFirstConnect = false;
                break;

            case 4:
                sessionEndTime = System.currentTimeMillis();
                if (isFirstConnect) {
                    reportUserBehavior(session, 3);
                } else {
                    reportUserBehavior(session, 6);
                }
                if (serverChangeListener != null) {
                    serverChangeListener.serverInfoChange(serverInfo);
                }
                break;

            case 8:
            case 10:
                sessionEndTime = System.currentTimeMillis();
                if (callbackHandler.getRetryIndex() == callbackHandler.getServerList().getCount() - 1) {
                    reportUserBehavior(session, 5);
                } else if (isFirstConnect) {
                    reportUserBehavior(session, 4);
                } else {
                    reportUserBehavior(session, 7);
                }
                break;

            case 12:
                connectEndTime = System.currentTimeMillis();
                isFirstConnect = false;
                reportUserBehavior(session, 2);
                break;

            case 13:
                isFirstConnect = false;
                break;

            case 14:
                connectEndTime = System.currentTimeMillis();
                isFirstConnect = true;
                reportUserBehavior(session, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Timing is recorded first, so reports made for this event already see its end time.
     */
    private void handleHangqingEvent(Session session, int statusCode) {
        recordSessionTiming(session, statusCode);

        switch (statusCode) {
            case 4:
                // Connected: state 3, then connect state 0, which starts the heartbeat, then the
                // session flag value 4096 in bits 12 to 15.
                setConnectState(3);
                notifyConnectState(0);
                setSessionFlag(262144);

                // Network types 3 to 6 mark the WAP connection as up in the config.
                switch (networkType) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        netConfig.setWapConnected(true);
                        break;
                    default:
                        break;
                }
                break;

            case 10:
            // A connect failure or timeout drops the session and tries the current server again.
            case 8:
                disconnectHangqing();
                Logger.verbose("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
                connectAuto();
                break;

            case 7:
                // The session stays in the map; only its auth flag and the connect state are
                // reset.
                session.setAuthState(false);
                setConnectState(1);
                break;

            default:
                break;
        }

    }

    /**
     * Failures and timeouts move to the next CBAS server index and open a new session; success
     * reports connect state 1, which starts no heartbeat.
     */
    private void handleCbasEvent(Session session, int statusCode) {
        switch (statusCode) {
            case 1:
                Logger.info("CommunicationManager", "CBAS session正在建立连接");
                break;

            case 8:
                Logger.info("CommunicationManager", "CBAS session连接失败");
                disconnectCbas();
                reconnectCbasServer();
                break;

            case 10:
                Logger.info("CommunicationManager", "CBAS session连接超时 " + statusCode);
                disconnectCbas();
                reconnectCbasServer();
                break;

            case 4:
                Logger.info("CommunicationManager", "CBAS session连接成功");
                notifyConnectState(1);
                break;

            case 7:
                Logger.info("CommunicationManager", "CBAS session连接断开");
                session.setAuthState(false);
                break;

            default:
                break;
        }
    }

    /**
     * Starts again from the first CBAS server.
     */
    public void connectCbasServer() {
        callbackHandler.resetCbasIndex();
        ServerInfo serverInfo = callbackHandler.getCbasServer();
        if (serverInfo != null) {
            createAndOpenSession(serverInfo);
        }
    }

    private void reconnectCbasServer() {
        callbackHandler.nextCbasIndex();
        ServerInfo serverInfo = callbackHandler.getCbasServer();
        if (serverInfo != null) {
            createAndOpenSession(serverInfo);
        }
    }

    public void disconnect() {
        disconnectHangqing();
    }

    /**
     * 数据通知
     */
    @Override
    public void onSessionData(byte[] data, int offset, int type, int length, int sessionType) {

        // Data is dropped when no push listener is set.
        if (pushCallback != null) {
            pushCallback.onReceiveData(data, offset, type, length, sessionType);
        }
    }

    /**
     * Notifies the provider, drops the main session keeping queued requests, reports status 1 and
     * logs diagnostics on one comma-separated line.
     */
    public void onNetDisconnected(int type) {
        SASmartViewProviderImpl provider = HexinApplication.getInstance().getSmartViewProvider();
        if (provider != null) {
            provider.requestNetError();
        }

        reconnectAll(false);
        notifyStatusChange(0, 1);
        StringBuffer tmp = new StringBuffer();
        appendDiagnostics(tmp);
        Logger.error("sendlog", "onNetWorkDisConnedted " + tmp.toString().replace('\n', ','));
    }

    public void onNetConnected(int type) {
        boolean needChange = true;
        CommunicationService communicationService = CommunicationService.getInstance();
        // No service, or service phase 3, 4 or 5, means the event is only logged.
        if (communicationService == null
                || communicationService.getPhase() == 3
                || communicationService.getPhase() == 4
                || communicationService.getPhase() == 5) {
            Logger.verbose(
                    "sendlog",
                    "onNetworkConnected "
                            + (communicationService == null ? "service == null" : communicationService
                            .getPhase()));
            return;
        }
        StringBuffer tmp = new StringBuffer();
        tmp.append("onNetworkConnected,");
        // Reconnects from states 1 and 4. From state 3 it reconnects only if the network type
        // changed, and from state 2 or any unknown state it never does.
        switch (getConnectState()) {
            case 2:
                tmp.append("connecting");
                needChange = false;
                break;
            case 1:
                tmp.append("disconnect");
                break;
            case 4:
                tmp.append("disconnecting");
                break;
            case 3:
                tmp.append("connected");
                if (type == networkType) {
                    needChange = false;
                }
                break;
            default:
                needChange = false;
                tmp.append("unknown");
                break;
        }
        // The type is updated even when no reconnect follows, so prevNetworkType always reflects
        // the last event.
        setNetworkType(type);
        tmp.append(",").append("isNeedReconnect=").append(needChange).append(",");
        tmp.append(prevNetworkType).append("->").append(networkType);

        appendDiagnostics(tmp);
        Logger.error("sendlog", tmp.toString().replace('\n', ',') + ",phase=" + communicationService.getPhase());
        if (needChange) {
            reconnectAll(false);
            connectDefault();
        }

    }

    private String getOperatorName() {
        StringBuffer tmp = new StringBuffer();
        switch (netConfig.getOperatorType()) {
            case 1:
                tmp.append("cmcc");
                break;
            case 2:
                tmp.append("unicom");
                break;
            case 3:
                tmp.append("telecom");
                break;
            default:
                tmp.append("unkown");
                break;
        }
        return tmp.toString();
    }

    private String getApnName() {
        StringBuffer tmp = new StringBuffer();
        switch (netConfig.getApnType()) {
            case 1:
                tmp.append("3gnet");
                break;
            case 2:
                tmp.append("3gwap");
                break;
            case 3:
                tmp.append("uninet");
                break;
            case 4:
                tmp.append("uniwap");
                break;
            case 5:
                tmp.append("cmnet");
                break;
            case 6:
                tmp.append("cmwap");
                break;
            case 7:
                tmp.append("ctnet");
                break;
            case 8:
                tmp.append("ctwap");
                break;
            default:
                tmp.append("unknown");
                break;
        }
        return tmp.toString();
    }

    private String getCommName() {
        StringBuffer tmp = new StringBuffer();
        tmp.append("socket");
        return tmp.toString();
    }

    /**
     * Shifts the current type into prevNetworkType before taking the new one.
     */
    private void setNetworkType(int value) {
        this.prevNetworkType = networkType;
        this.networkType = value;
    }

    public int getNetType() {
        return networkType;

    }

    /**
     * 取上一网络类型
     *
     * @return 网络类型值
     */
    public int getPrevNetType() {
        return prevNetworkType;
    }

    /**
     * 获取网络类型
     */
    public String getNetTypeName() {
        StringBuffer tmp = new StringBuffer();
        switch (networkType) {
            case 1:
                tmp.append("wifi");
                break;
            case 2:
                tmp.append("mobile_net");
                break;
            case 3:
                tmp.append("cm_wap");
                break;
            case 4:
                tmp.append("cu_wap");
                break;
            case 5:
                tmp.append("3g_wap");
                break;
            case 6:
                tmp.append("ct_wap");
                break;
            default:
                tmp.append("unknown");
                break;
        }
        return tmp.toString();
    }

    /**
     * 设置随机数.
     */
    public void setRandom(int random) {
        // Stored only on the main session; without one the value is lost.
        if (getMainSession() != null) {
            getMainSession().setRamdom(random);
        }
    }

    /**
     * Always reads the main session whatever sessionType is; it returns 0 when there is none, and
     * 0 stops encryption and key exchange.
     */
    public int getRandom(int sessionType) {
        int tmp = 0;
        if (getMainSession() != null) {
            tmp = getMainSession().getRamdom();
        }
        return tmp;
    }

    /**
     * 取完整包计数.
     */
    public int getFrameCount() {
        return frameSeq;
    }

    /**
     * 重置包序号
     */
    public void resetFrameSeq() {
        // The next main package id will be 1, and the tracked package ids are discarded.
        this.frameSeq = 0;
        PackageTracker.getInstance().clear();
    }

    /**
     * Writes newline-separated key=value lines; the logging callers turn the newlines into commas.
     */
    public void appendDiagnostics(StringBuffer sb) {
        sb.append("\nserver=").append(getConnectedIp());
        sb.append("\nport=").append(getServerPort());
        sb.append("\nusedserver=").append(usedServerIp);
        sb.append("\nnettype=").append(getNetTypeName());
        sb.append("\noperatortype=").append(getOperatorName());
        sb.append("\napntype=").append(getApnName());
        sb.append("\ncommname=").append(getCommName());
        // The DNS entry comes from the system property read by reflection and may be null.
        sb.append("\ndns=").append(getPropertyValue("net.dns1"));
        sb.append("\ncbasConnect=").append(this.isSessionAuthed(1));
        if (sessions != null) {
            Session cbas = sessions.get(1);

            if (cbas != null) {
                sb.append("\ncbasServer=").append(cbas.getConnectedIP());
                sb.append("\ncbasPort=").append(getCbasPort());
            } else {
                sb.append("\ncbasServer=").append("null");
                sb.append("\ncbasPort=").append("null");
            }
        }
    }

    /**
     * <B>说明：</B>
     * 根据key，获取 android系统属性中的值<br>
     *
     * @param key
     * @return 获取失败返回null
     */
    public static String getPropertyValue(String key) {
        // Reads an Android system property through reflection on android.os.SystemProperties,
        // since the class is not public API. Any failure prints a stack trace and returns null.
        String ret = null;
        try {
            // 获取到SystemProperties类
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // 获取到get方法
            Method get = systemProperties.getMethod("get", new Class[]{String.class});
            // 传入要获取的属性key name，获取值
            ret = (String) get.invoke(null, new Object[]{key});
            if (ret != null) {
                "".equals(ret);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取当前连接ip
     *
     * @return 当前连接ip地址
     */
    public String getConnectedIp() {
        Session session = getSession(0);
        if (session != null) {
            return session.getConnectedIP();
        } else {
            return null;
        }

    }

    /*
     *查看转发服务器的状态
     */
    public int getServerState() {
        // Server states 1, 2 and 3 are taken from the server info; any other value is asked of the
        // callback by connected IP. It returns 0 when no server has been set.
        if (serverInfo != null) {
            int serverState = serverInfo.getState();
            if (!(serverState == 1
                    || serverState == 3
                    || serverState == 2)) {
                serverState = callbackHandler.getServerState(getConnectedIp());
            }
            return serverState;
        }
        return 0;
    }


    /*
     *获取主站端口
     */
    private int getServerPort() {
        // Returns 0 unless the main session is a Socket with server info.
        Session session = getSession(0);
        if (session != null && session instanceof Socket) {
            Socket socket = (Socket) session;
            if (socket.getServerInfo() != null) {
                return socket.getServerInfo().getPort();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


    /*
     * 获取cbas端口
     */
    private int getCbasPort() {
        Session session = getSession(1);
        if (session != null && session instanceof Socket) {
            Socket socket = (Socket) session;
            if (socket.getServerInfo() != null) {
                return socket.getServerInfo().getPort();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 取连接状态
     */
    public int getConnectState() {
        // Bits 0 to 3 hold the connect state, bits 4 to 11 the round and bits 12 to 15 the session
        // flag. For example, 0x1032 gives state 2, round 3 and flag 0x1000.
        return statusFlags & 0xf;
    }

    /**
     * 取连接轮数
     */
    private int getConnectRound() {
        int round = (statusFlags & 0xff0) >> 4;
        return round;
    }

    /**
     * 改连接状态
     */
    private void setConnectState(int state) {
        // The state must fit in 4 bits; a larger value would spill into the round bits.
        statusFlags = (statusFlags & (~0xf)) | state;
    }

    /**
     * 递增连接轮数
     */
    private void incConnectRound() {
        // The round stops at 255 instead of overflowing into the session-flag bits.
        int round = getConnectRound();
        if (round != 255) {
            round++;
            statusFlags = (round << 4) | (statusFlags & (~0xff0));
        }
    }

    /**
     * 设置会话标志
     */
    private void setSessionFlag(int message) {
        // Only 262144 sets bit 12 (4096); any other value clears bits 12 to 15.
        int tmp = 0;
        switch (message) {
            case 262144:
                tmp = 4096;
                break;

            default:
                break;
        }
        statusFlags = tmp | (statusFlags & (~0xf000));

    }

    /**
     * 通知当前连接状态
     */
    public void notifyStatusChange(int sessionType, int statusCode) {
        notifyStatusChangeTo(sessionType, statusCode, -1);
    }

    /**
     * 推送状态到所有监听者
     */
    public void notifyStatusChangeTo(int sessionType, int stateCode, int flags) {
        // lastStatus is stored even with no listeners, so a later listener can be given it.
        // Listeners receive only the session type and status code.
        this.lastStatus = stateCode;
        if (statusListeners != null) {
            for (StatusChangeListener listener : statusListeners) {
                listener.onStatusChanged(sessionType, lastStatus);
            }
        }
    }

    /**
     * 通知连接状态，状态为0时启动心跳
     *
     * @param state
     */
    public void notifyConnectState(int state) {
        if (null != connectStateListener) {
            connectStateListener.onStateChanged(state);
            if (state == 0) {
                startHeartbeat();
            }
        }
    }

    /**
     * 启动服务心跳
     */
    public void startHeartbeat() {
        // Schedules heartbeatTask on TaskScheduler after heartbeatInterval milliseconds and keeps
        // the handle for stopHeartbeat.
        heartbeatFuture = TaskScheduler.getInstance().schedule(heartbeatTask, heartbeatInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止发送心跳包
     */
    public void stopHeartbeat() {
        if (heartbeatFuture != null) {
            // Cancels without interrupting a heartbeat that is already running.
            TaskScheduler.cancel(heartbeatFuture, false);
            heartbeatFuture = null;
        }
    }

    /**
     * 添加状态回调
     */
    public void addStatusListener(StatusChangeListener listener) {
        // A new listener is told the last status when it is 4, 7 or 11. Status 5 tells it nothing.
        // Any other value, including the initial -1, starts a full reconnect of the main session
        // with notice 7. Null and duplicate listeners are ignored.
        if (listener != null) {
            if (statusListeners == null)
                statusListeners = new ArrayList<StatusChangeListener>();
            if (!statusListeners.contains(listener)) {
                statusListeners.add(listener);
                Logger.info("CommunicationManager", "registerStatusChangeListener and notify last status:" + lastStatus);
                switch (lastStatus) {
                    case 4:
                    case 7:
                    case 11:
                        listener.onStatusChanged(0, lastStatus);
                        break;
                    case 5:
                        break;
                    default:
                        reconnectAllServersByNotice(7);
                        break;
                }
            }
        }
    }

    /**
     * 移除状态回调
     *
     * @param listener
     */
    public void removeStatusListener(StatusChangeListener listener) {
        if (statusListeners != null)
            statusListeners.remove(listener);
    }

    /**
     * @param listener
     * @see ConnectStateListener
     */
    public void setConnectStateListener(ConnectStateListener listener) {
        connectStateListener = listener;
    }

    /**
     * @param listener
     * @see PackageResultListener
     */
    public void setReconnectListener(PackageResultListener listener) {
        // Registers the listener told about each sent request that needs a wait dialog.
        serviceListener = listener;
    }

    public void clearReconnectListener() {
        serviceListener = null;
    }

    /**
     * 数据监听器
     */
    public void setPushCallback(PushDataListener callback) {
        pushCallback = callback;
    }

    /**
     * 组装请求并放入对应会话的发送队列
     */
    private void doSendRequest(int frameId, Vector<Integer> pageIds, int packageId, int type,
                               String pszBuffer, byte[] data, int offset, int nDataLength,
                               int encodeType, int pageId, boolean async, int pageCount,
                               boolean isAotuRequest, boolean needWaitDialog, int sessionType) {

        Logger.info("CommunicationManager", "enter into _reques frameid==>" + frameId + " pageid==>" + pageId + " sessionType==>" + sessionType);
        if (Logger.isTraceEnabled()) {
            Logger.trace("info", frameId, -1, -1, "ComunicationManager_*_request:" + "sessionType="
                    + sessionType + "," + "reqType=" + type + "," + "isAotuRequest=" + isAotuRequest
                    + "," + "nDataLength=" + nDataLength + "," + "pszBuffer=" + pszBuffer + ":send");
        }

        RequestPackage request = new RequestPackage();
        request.setFrameId(frameId);
        request.setRequestId(packageId);
        request.setPageIds(pageIds);
        request.setPageId(65280);

        request.setRequestType(type != 0 ? type : 65536);
        request.setEncodeType(encodeType);
        request.setAutoRequest(isAotuRequest);
        request.setNeedWaitDialog(needWaitDialog);
        // Asynchronous requests are sent without waiting for an ack.
        request.setWaitAck(!async);
        request.setPageCount(pageCount);

        if (pszBuffer != null && pszBuffer.length() > 0) {
            // Requests that need hd info and show a wait dialog get it appended after a line
            // break. For example, "a=1" becomes "a=1\r\n" followed by the hd info.
            if (needsHdInfo(frameId) && needWaitDialog) {
                String hdinfo = MiddlewareProxy.getHdInfo();

                if (hdinfo != null && hdinfo.length() > 0) {
                    if (pszBuffer.lastIndexOf("\r\n") != pszBuffer
                            .length() - 2) {
                        pszBuffer += "\r\n";
                    }

                    Logger.verbose(
                            "AM_WEITUO",
                            "CommunicationManager _request=" + hdinfo
                                    + ",frameid=" + frameId);
                    pszBuffer += hdinfo;
                }
            }
            request.setText(pszBuffer);

            // Kline requests are flagged, and a changed kline text forgets the previous kline
            // package id.
            if (pszBuffer.indexOf("klineperiod=") >= 0) {
                request.setKline(true);
                if (!lastKlineRequest.equals(pszBuffer)) {
                    lastKlineRequest = pszBuffer;
                    lastKlineId = -1;
                }
            }
        }

        // Data is attached only when nDataLength is positive.
        if (data != null && nDataLength > 0) {
            request.setData(data);
        }

        if (sessionType == 0) {

            // Queued first; if the main session is not authenticated, enqueueSend may drop it
            // right away.
            enqueueSend(request);
            if (isMainSessionConnected()) {
                Logger.info("CommunicationManager", "request is send!!! reason: session is connected!!!");
                sendMainPending();
            } else {
                // Only user-triggered requests start a connect after a missed send. Automatic
                // requests are left to the next connection.
                if (!isAotuRequest) {
                    Logger.info("CommunicationManager", "request is not send!!! reason: session is null, now try to connect");
                    if (Logger.isTraceEnabled()) {
                        Logger.trace("info", frameId, -1, -1, "ComunicationManager_*_request:" + "sessionType="
                                + sessionType + "," + "reqType=" + type + "," + "isAotuRequest="
                                + isAotuRequest + "," + "nDataLength=" + nDataLength + ", \n" + "pszBuffer="
                                + pszBuffer + "\n" + ":session=null,need reConnect");
                    }
                    //reconnect
                    setConfigCallback(new RequestRetryTask(this, frameId, sessionType, type, isAotuRequest, nDataLength, pszBuffer));
                } else {
                    Logger.info("CommunicationManager", "auto request, seesion is null, no need to reconnect");
                    if (Logger.isTraceEnabled()) {
                        Logger.trace("info", frameId, -1, -1, "ComunicationManager_*_request:" + "sessionType="
                                + sessionType + "," + "reqType=" + type + "," + "isAotuRequest="
                                + isAotuRequest + "," + "nDataLength=" + nDataLength + ", \n" + "pszBuffer="
                                + pszBuffer + "\n" + ":session=null,no need reConnect");
                    }
                }
            }
        } else if (sessionType == 1) {

            enqueuePage(request);
            // An existing but unauthenticated CBAS session is replaced by a new connect for user
            // requests; automatic requests only wait in the queue.
            if (isSessionReady(1)) {
                if (isSessionAuthed(1)) {
                    sendPendingBySession(1);
                } else {
                    Logger.debug("CommunicationManager", "CommunicationManager_request:"
                            + "isReconnectServIfDisconnect=" + !isAotuRequest + "," + "info=" + "connected but not auth success!");
                    if (!isAotuRequest) {
                        disconnectCbas();
                        connectCbasServer();
                    }
                }
            } else {
                if (!isAotuRequest) {
                    connectCbasServer();
                }
            }
        }

    }

    /**
     * True for frames 2601 to 2699, 2012 to 2019 and 4601, except 2016.
     */
    private boolean needsHdInfo(int nRequestID) {
        return ((nRequestID >= 2601
                && nRequestID <= 2699)
                || (nRequestID >= 2012
                && nRequestID <= 2019)
                || nRequestID == 4601)
                && nRequestID != 2016;
    }


    /**
     * Without main-session authentication the queue is emptied, and the request is kept only if
     * marked to survive disconnects. More than 5 queued entries are all discarded before adding,
     * so with 6 queued the 7th leaves a queue of one.
     */
    private void enqueueSend(RequestPackage request) {
        synchronized (sendQueue) {
            if (!isSessionAuthed(0)) {
                sendQueue.removeAllElements();
                if (!request.isKeepOnDisconnect())
                    return;
            }
            if (sendQueue.size() > 5) {
                sendQueue.removeAllElements();
            }
            sendQueue.add(request);
        }
    }

    /**
     * 添加刷新请求
     */
    private void enqueueRefresh(RequestPackage request) {
        // Same cap as enqueueSend, but the request is added even when the main session is not
        // authenticated.
        synchronized (refreshQueue) {
            if (!isSessionAuthed(0))
                refreshQueue.removeAllElements();
            if (refreshQueue.size() > 5) {
                refreshQueue.removeAllElements();
            }
            refreshQueue.add(request);
        }
    }

    /**
     * Cleared when it holds more than 5 requests, keeping at most 6.
     */
    private void enqueuePage(RequestPackage request) {
        synchronized (cbasQueue) {
            if (cbasQueue.size() > 5) {
                cbasQueue.removeAllElements();
            }

            cbasQueue.add(request);
        }

    }

    /**
     * 启动刷新定时器
     */
    private void startRefreshTimer(boolean immediate) {
        // Needs at least one refresh request and starts at most one task at a time; the Timer
        // thread is created once and reused.
        if (refreshQueue.size() <= 0) {
            Logger.print("startTimer fail, m_Array_Refresh_Request size=" + refreshQueue.size(), 'e');
            return;
        }
        if (refreshTask == null) {
            if (timer == null) {
                timer = new Timer("timer_CommunicationManager");
            }
            Logger.info("CommunicationManager",
                    "************************************************" + "startTimer time="
                            + new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")
                            .format(new Date(System.currentTimeMillis())));
            // Each start counts toward the 50-start threshold that slows the interval.
            refreshCount++;
            refreshTask = new RefreshTimerTask(this);
            // An immediate start runs the first refresh at once; otherwise the first run waits one
            // interval.
            if (immediate)
                timer.schedule(refreshTask, 0, getRefreshInterval());
            else {
                int interval = getRefreshInterval();
                timer.schedule(refreshTask, interval, interval);
            }
        }
    }

    /**
     * 刷新次数是否达到快速刷新上限
     */
    final boolean isRefreshLimitReached() {
        // True only at exactly 50 starts; from 51 on it is false again.
        return refreshCount == 50;
    }

    /**
     * 是否允许刷新定时器
     */
    final boolean isRefreshEnabled() {
        return true;
    }

    /**
     * 刷新定时器间距
     */
    private int getRefreshInterval() {
        int ret;
        if (refreshCount < 50) {
            ret = 6000;
        } else {
            ret = 30000;
        }
        return ret;
    }

    /**
     * 重置刷新状态
     */
    private synchronized void resetRefreshState(boolean isAutoDispose, boolean isClearPending, boolean isClearTimeout) {
        // Always stops the timer. isAutoDispose also resets the start count and the refresh queue,
        // and isClearTimeout cancels the timeout task, passing isClearPending on.
        stopRefreshTimer();
        if (isAutoDispose) {
            refreshCount = 0;
            clearRefreshQueue();
        }

        if (isClearTimeout) {
            cancelTimeoutTask(isClearPending);
        }
    }

    /**
     * Only the task is cancelled; the Timer is kept for the next start.
     */
    private void stopRefreshTimer() {
        if (refreshTask != null) {
            Logger.info("CommunicationManager",
                    "**************************************" + "stopTimerTask:"
                            + new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")
                            .format(new Date(System.currentTimeMillis())));
            refreshTask.cancel();
            refreshTask = null;
        }

    }

    /**
     * Searches only the last five sent requests, newest first.
     */
    public boolean hasPendingPackage(int requestId) {
        if (sentHistory != null) {
            for (int i = sentHistory.size() - 1; i >= 0; i--) {
                RequestPackage item = sentHistory.get(i);
                if (item != null && (item.getPackageId() == requestId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For each tracked package id, removes the first sent record with that id, then clears the
     * tracker, so refresh acks are no longer pending.
     */
    private synchronized void clearPendingRefresh() {
        ArrayList<Integer> packageIdList = PackageTracker.getInstance().getPackageIds();
        int packageCount = packageIdList.size();

        if (packageCount > 0) {
            if (sentHistory != null && sentHistory.size() > 0) {
                synchronized (sentHistory) {
                    for (int i = 0; i < packageCount; i++) {
                        int packageId = packageIdList.get(i);
                        for (Iterator<RequestPackage> iter = sentHistory.iterator(); iter.hasNext(); ) {
                            RequestPackage item = iter.next();
                            if (item != null && (item.getPackageId() == packageId)) {
                                iter.remove();
                                break;
                            }
                        }
                    }
                }
            }

            packageIdList.clear();
            PackageTracker.getInstance().clear();
        }
    }

    /**
     * Keeps the five most recent requests, dropping the oldest first.
     */
    private void recordSent(RequestPackage rec) {
        if (this.sentHistory != null) {
            if (sentHistory.size() >= 5)
                sentHistory.remove(0);
            sentHistory.add(rec);
        }
    }

    /**
     * The reset flag also drops the stored heartbeat request.
     */
    private void cancelTimeoutTask(boolean reset) {
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }

        if (reset) {
            if (heartbeatRequest != null) {
                heartbeatRequest = null;
            }
        }
    }

    public int getLastKlineId() {
        return lastKlineId;
    }

    public void setLastKlineId(int lastKlineId) {
        this.lastKlineId = lastKlineId;
    }

    public Session getSession(int key) {
        return sessions.get(key);
    }

    public Session getMainSession() {
        return sessions.get(0);
    }

    /**
     * False when no session of that type exists.
     */
    public boolean isSessionAuthed(int sessionType) {
        Session s = sessions.get(sessionType);
        return s == null ? false : s.getAuthSate();
    }

    public void removeSession(int key) {
        sessions.remove(key);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerChangeListener(ServerInfoChangeListener serverChangeListener) {
        this.serverChangeListener = serverChangeListener;
    }

    public void clearServerChangeListener() {
        this.serverChangeListener = null;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * Called with the current server each time the main session reports event 4.
     */
    public interface ServerInfoChangeListener {
        public void serverInfoChange(ServerInfo newServerInfo);
    }

    /**
     * Receives 0 when the main session connects, which also starts the heartbeat, and 1 when the
     * CBAS session connects.
     */
    public interface ConnectStateListener {
        public void onStateChanged(int state);
    }
}
