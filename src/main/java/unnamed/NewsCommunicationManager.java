/*
 * Manages one socket session per session type (0 and 1) and carries requests from callers onto
 * them. dispatchRequest and sendRequestInternal build a RequestInfo and queue it: type 0 in
 * requestQueue, picked by priority, and type 1 in cbasQueue, taken first in, first out. They then
 * send at once when the session is ready, or hand a reconnect task to NetworkConfig. sendRequest
 * frames one request behind a PacketHead, adding a new symmetric key wrapped with RSA when the
 * frame needs one, and sendBytesToSession encrypts eligible frames before writing. Session
 * callbacks come back through onSessionStatus and onSessionEvent, which time connections for
 * behaviour reports, update the connect state packed into stateFlags, drive the heartbeat and
 * reconnect after failures. attach must run before anything that touches networkContext or
 * networkConfig.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.net.NewsSocket;
import com.evtanix.util.HexinUtils;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements both session listener interfaces so that every Session opened by createAndOpenSession
 * reports its status changes and received data back to this object.
 */
public class NewsCommunicationManager implements SessionStatusListener, SessionDataListener {
    /**
     * Within this class it is only ever cleared, by cancelPendingTask when clearLastRequest is
     * true.
     */
    protected RequestInfo lastRequest;
    /**
     * Searched with Arrays.binarySearch in sendRequest, so both arrays must stay sorted ascending.
     * A frame id found in either one makes its package id the runtime data manager's realdata id.
     */
    public static int[] realtimeFrameIds = new int[]{2201, 2205, 2210, 2215, 2224, 2338, 2339, 2340, 2341, 2351, 2360, 2363, 2384, 2385, 4003, 4007};
    public static int[] realtimeFrameIdsExtra = new int[]{2216, 2217, 2225, 2226, 2342, 2343, 2344, 2345, 2352, 2386, 2387, 4004, 4008};
    /**
     * Within this class it is only written as 0, by clearRefreshQueue. sendRequest starts the
     * refresh timer only while it is 1.
     */
    int sendState = 0;
    /**
     * Counts refresh timer starts. Counts below 50 give a 6000 ms interval and 50 or more give
     * 30000 ms. resetAndClear zeroes it when resetRefreshCount is true.
     */
    int refreshCount = 0;
    NetworkContext networkContext;
    private RequestRecorder requestRecorder;
    private PushRecorder pushRecorder;

    /**
     * Starts in connect state 1 with bits 12-15 cleared, so the first call to connect passes its
     * state check.
     */
    public NewsCommunicationManager() {
        this.setConnectState(1);
        this.setFlags(0);
    }

    public NetworkConfig getNetworkConfig() {
        return this.networkConfig;
    }

    /**
     * Most methods dereference networkContext and networkConfig without a null check
     * (setConfigCallback is the exception), so this must run first. The two recorders taken here
     * are used by sendRequest.
     */
    public void attach(NetworkContext context, int networkType, NetworkConfig config) {
        this.networkContext = context;
        this.requestRecorder = RequestRecorder.getInstance();
        this.pushRecorder = PushRecorder.getInstance();
        this.networkType = networkType;
        this.networkConfig = config;
    }

    /**
     * Does not connect directly. It installs a ConnectTask as networkConfig's config callback, and
     * with no networkConfig attached the call does nothing.
     */
    public void startConnect() {
        this.setConfigCallback(new ConnectTask(this));
    }

    /**
     * With no current server it only reports status 3 (connection type 0) or 9 (any other type)
     * for session type 0. Otherwise it defers a ConnectServerTask for that server through the
     * config callback.
     */
    public void connectToDefaultServer() {
        ServerInfo serverInfo = this.networkContext.getCurrentServer();
        if(serverInfo == null) {
            switch(this.networkConfig.getConnectionType()) {
                case 0:
                    this.notifyStatus(0, 3);
                    break;
                default:
                    this.notifyStatus(0, 9);
            }
        } else {
            this.setConfigCallback(new ConnectServerTask(this, serverInfo));
        }

    }

    public String[] getServerAddresses() {
        return this.networkContext.getServerAddresses();
    }

    /**
     * Every deferred connect in this class goes through here: ConnectTask, ConnectServerTask,
     * ReconnectTask and ReconnectAndSendTask. Without a networkConfig they are dropped silently.
     */
    public void setConfigCallback(NetworkConfig.ConfigCallback callback) {
        if(this.networkConfig != null) {
            this.networkConfig.setConfigCallback(callback);
        }

    }

    /**
     * Opens a type 0 session to serverInfo. Only a caller that finds state 1 under the object lock
     * moves it to 2 and bumps the phase counter, so a concurrent second connect returns without
     * opening another socket.
     */
    public void connect(ServerInfo serverInfo) {
        // When a type 0 session exists, closeHangqingSession closes it and leaves the state at 1.
        // With no session the state is left as it was, so the check below can still reject the
        // call.
        if(this.getHangqingSession() != null) {
            this.closeHangqingSession();
        }

        Logger.debug("NewsCommunicationManager", "connect()");
        // A null server only logs; any previous type 0 session has already been closed by then.
        if(serverInfo == null) {
            Logger.debug("NewsCommunicationManager", "connect()==serverInfo == null");
        } else {
            synchronized(this) {
                if(this.getConnectState() != 1) {
                    return;
                }

                this.setConnectState(2);
                this.incrementPhase();
            }

            this.currentServer = serverInfo;
            this.createAndOpenSession(serverInfo);
            // Called only after openSession has been invoked on the new socket.
            this.networkContext.onConnectStarted();
        }
    }

    /**
     * Serves both session types: type 0 through connect, type 1 through reconnectNextServer and
     * switchServerAndReconnect. Any session of the same type is closed and removed first, so the
     * map never holds two per type.
     */
    private void createAndOpenSession(ServerInfo serverInfo) {
        Logger.debug("NewsCommunicationManager", "createAndOpenSession()");
        int sessionType = serverInfo.getSessionType();
        Session session = new NewsSocket(sessionType, serverInfo);
        Session oldSession = this.getSession(sessionType);
        if(oldSession != null) {
            oldSession.closeSession();
            this.removeSession(sessionType);
        }

        // Both listeners are registered before openSession, so any event the socket raises while
        // opening already has this object as its listener.
        this.sessions.put(sessionType, session);
        session.setSessionDataListener(this);
        session.setSessionStatusListener(this);
        if(sessionType == 0) {
            this.serverHost = serverInfo.getIp();
        }

        // a push session opened after the network type changed resets the push server
        boolean networkChanged = this.previousNetworkType != this.networkType && sessionType == 1;
        // Compares the values saved by updateNetworkType, or by attach for networkType. Nothing
        // clears them after use, so each type 1 session opened while the two differ resets the
        // push server again.
        if(networkChanged) {
            this.networkContext.resetPushServer();
        }

        session.openSession();
    }

    /**
     * Order matters. It stops the timers and closes type 0 with the queues kept, resets the server
     * list, reports noticeType, then tries the default server, which reports 3 or 9 instead when
     * no server is available.
     */
    public void reconnectAllServers(int noticeType) {
        Logger.debug("NewsCommunicationManager", "reConnectAllServer==noticeType==>" + noticeType);
        if(Logger.isTraceEnabled()) {
            Logger.trace("changer_server", -1, -1, -1, "Communication_reConnectAllServer::noticeType=" + noticeType);
        }

        this.disconnectAll(false);
        if(this.networkContext != null) {
            this.networkContext.resetServers();
        }

        this.notifyStatus(0, noticeType);
        Logger.verbose("sendlog", "Comm reConnectAllServer " + noticeType);
        this.connectToDefaultServer();
    }

    /**
     * Wraps subId into a one-element id list and fixes the remaining fields: request id -1, no
     * text, data type 4, page id 65280 and priority 1.
     */
    public void sendFrameRequest(int frameId, int subId, int requestType, byte[] data, int offset, int dataLength, boolean noWaitAck, boolean autoRequest, boolean needWaitDialog, int sessionType) {
        Vector<Integer> idList = new Vector<>();
        idList.add(subId);
        this.dispatchRequest(frameId, idList, -1, requestType, null, data, offset, dataLength, 4, 65280, noWaitAck, 1, autoRequest, needWaitDialog, sessionType);
    }

    /**
     * Goes through sendRequestInternal, which queues for session type 0 only and sets no request
     * id, id list, needWaitDialog or autoRequest flag on the RequestInfo.
     */
    public void sendFrame(int frameId, int subId, int requestType, byte[] data, int offset, int dataLength, boolean noWaitAck, boolean autoRequest) {
        this.sendRequestInternal(frameId, requestType, null, data, offset, dataLength, 4, 65280, noWaitAck, 1, autoRequest);
    }

    /**
     * Sends at most one request per call, and only when that session is authenticated. For type 0
     * it takes the highest-priority entry and adds it to the package tracker; for type 1 it takes
     * the oldest entry, untracked. Other types are ignored.
     */
    public void sendBufferedRequest(int sessionType) {
        if(Logger.isTraceEnabled()) {
            Logger.trace("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":send");
        }

        if(sessionType == 0) {
            Logger.debug("NewsCommunicationManager", "sendReqeustInBuffer(int sessionType)");
            if(this.isSessionAuthed(0)) {
                RequestInfo request = this.pollRequestQueue();
                if(request == null) {
                    if(Logger.isTraceEnabled()) {
                        Logger.trace("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":pSendReq=null");
                    }
                } else {
                    if(Logger.isTraceEnabled()) {
                        Logger.trace("info", request.getFrameId(), -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":frameid=" + request.getFrameId());
                    }

                    this.sendRequest(request, true, 0);
                }
            }
        } else if(sessionType == 1 && this.isSessionAuthed(1)) {
            RequestInfo request = this.pollCbasQueue();
            if(request != null) {
                this.sendRequest(request, false, 1);
            }
        }

    }

    public void sendPendingRequests() {
        this.sendBufferedRequest(0);
    }

    /**
     * Shortcut for session type 0.
     */
    public void sendBytes(byte[] buffer, boolean waitAck, int frameId, int packageId) {
        this.sendBytesToSession(buffer, waitAck, frameId, packageId, 0);
    }

    /**
     * Every outgoing packet, including those built by sendRequest, passes through encryptBuffer
     * here. The send holds the session's monitor, which serializes it with any other code
     * synchronized on the same session.
     */
    public void sendBytesToSession(byte[] buffer, boolean waitAck, int frameId, int packageId, int sessionType) {
        Logger.log("sendBuffer() with buffer packageid=" + packageId + ", frameid=" + frameId + " ,sessionType= " + sessionType, 'e');
        Session session = this.getSession(sessionType);
        if(Logger.isTraceEnabled()) {
            Logger.trace("info", frameId, -1, packageId, "CommunicationManager_sendBuffer:isWaitAck=" + waitAck + ",sessionType=" + sessionType + ":session=" + session);
        }

        if(session != null) {
            try {
                synchronized(session) {
                    session.send(this.encryptBuffer(buffer), waitAck, frameId, packageId);
                }
            } catch (NullPointerException e) {
                this.resetAndClear(false, false, true);
                Logger.log("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');
                if(Logger.isTraceEnabled()) {
                    Logger.trace("info", frameId, -1, packageId, "CommunicationManager_sendBuffer:isWaitAck=" + waitAck + ",sessionType=" + sessionType + ":session is not null,but have a nullPointException");
                }
            }

        } else {
            // A missing type 1 session is only logged. A missing type 0 session also stops the
            // refresh timer and the pending task.
            switch(sessionType) {
                case 0:
                    this.resetAndClear(false, false, true);
                    Logger.log("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!", 'e');
                    break;
                case 1:
                    Logger.log("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!", 'e');
            }

        }
    }

    /**
     * Linear scan for the highest getPriority. Ties keep the earliest entry, because only a
     * strictly greater value replaces the pick; priorities [1, 3, 3] select index 1. It returns
     * null, leaving the queue untouched, when type 0 is unauthenticated or the queue is empty.
     */
    private RequestInfo pollRequestQueue() {
        RequestInfo selected = null;
        synchronized (this.requestQueue) {
            int size = this.requestQueue.size();
            int selectedIndex = 0;
            if(this.isSessionAuthed(0) && size != 0) {
                // picks the request with the highest priority
                for(int index = 0; index < size; ++index) {
                    RequestInfo candidate = this.requestQueue.elementAt(index);
                    // Null entries are skipped. If every entry is null, selectedIndex stays 0, so
                    // element 0 is still removed and null is returned.
                    if(candidate != null) {
                        if(selected == null) {
                            selected = candidate;
                            selectedIndex = index;
                        } else if(candidate.getPriority() > selected.getPriority()) {
                            selectedIndex = index;
                            selected = candidate;
                        }
                    }
                }

                if(selectedIndex >= 0 && selectedIndex < size) {
                    this.requestQueue.removeElementAt(selectedIndex);
                }

                return selected;
            } else {
                return selected;
            }
        }
    }

    /**
     * Strict first in, first out: element 0 is taken whatever its priority, and the auth check
     * runs inside the queue lock.
     */
    private RequestInfo pollCbasQueue() {
        RequestInfo request;
        synchronized (this.cbasQueue) {
            int size = this.cbasQueue.size();
            if(this.isSessionAuthed(1) && size != 0) {
                request = this.cbasQueue.elementAt(0);
                this.cbasQueue.removeElementAt(0);
                return request;
            } else {
                return null;
            }
        }
    }

    /**
     * sendState is reset only when there was something to remove; an already empty queue leaves it
     * as it was.
     */
    private void clearRefreshQueue() {
        synchronized (this.refreshQueue) {
            if(this.refreshQueue.size() > 0) {
                this.refreshQueue.removeAllElements();
                this.sendState = 0;
            }

        }
    }

    /**
     * Builds one wire packet: the PacketHead, then the ask text, or else the RSA-wrapped key for
     * key frames, then the binary data. It assigns the package id, records the request when
     * shouldRecord holds, tracks it when addToPackageList is set, then calls sendBytesToSession.
     * Nothing is sent when the request or session is null.
     */
    private void sendRequest(RequestInfo request, boolean addToPackageList, int sessionType) {
        if(Logger.isTraceEnabled()) {
            Logger.trace("info", this.lastPackageId, -1, -1, "CommunicationManager_sendRequest:isAddPackageToList=" + addToPackageList + ",sessionType=" + sessionType + ":send");
        }

        Session session = this.getSession(sessionType);
        if(request != null && session != null) {
            byte[] data = request.getData();
            PacketHead head = new PacketHead();
            String text = request.getAskText();
            // Called before the request type is read on the next line, so a request type of
            // Integer.MAX_VALUE, which computePackageId rewrites, goes out as 65536. For ordinary
            // type 0 requests this call advances packageSequence.
            int packageId = this.computePackageId(request, -1, sessionType);
            // A request type of 0 is sent as 65536.
            int type = request.getRequestType() != 0?request.getRequestType():65536;
            // Bit 16777216 (0x1000000) selects single-byte text. It is added only for non-empty
            // text with no Chinese characters when the type is 65536 or 393216, and a caller can
            // also set it in the request type directly.
            if(text != null && text.length() > 0 && !HexinUtils.isContainsChinese(text) && (type == 65536 || type == 393216)) {
                type |= 16777216;
            }

            // The text length is counted to match the writes below: one unit per char with the
            // single-byte bit (getBytes), two per char without it (writeChars). "abc" gives 3 or
            // 6.
            boolean singleByteText = (16777216 & type) == 16777216;
            int textLength = 0;
            if(text != null) {
                if(singleByteText) {
                    textLength = text.length();
                } else {
                    textLength = text.length() * 2;
                }
            }

            int dataLength = 0;
            if(data != null) {
                dataLength = data.length;
            }
            boolean needsKeyFrame = false;
            // needsKeyFrame covers only data-only requests (text length 0, data present) on frames
            // 2602, 2648, 2650, 2652 and 2627, and such a request always gets a freshly generated
            // key.
            if(textLength == 0 && dataLength > 0 && (request.getFrameId() == 2602 || request.getFrameId() == 2648 || request.getFrameId() == 2650 || request.getFrameId() == 2652 || request.getFrameId() == 2627)) {
                needsKeyFrame = true;
            }

            boolean needsSessionKey = false;
            // needsSessionKey comes from FrameTypes for data-only requests. It reuses the current
            // key and sessionKey while a cipher exists, and makes a new key only when
            // symmetricCipher is null.
            if(textLength == 0 && dataLength > 0 && FrameTypes.needsSessionKey(request.getFrameId())) {
                needsSessionKey = true;
            }

            head.setFrameId(request.getFrameId());
            head.setPageId(request.getPageId());
            // Reuse path: neither flag is set, or a session-key frame finds a cipher already in
            // place. A session-key frame then advertises the stored sessionKey length (left unset
            // if sessionKey is null), and any other request advertises its text length.
            if(!needsKeyFrame && (!needsSessionKey || this.symmetricCipher != null)) {
                if(needsSessionKey) {
                    if(this.sessionKey != null) {
                        head.setTextLength(this.sessionKey.length);
                    }
                } else {
                    head.setTextLength(textLength);
                }
            } else {
                // New-key path. The 16-byte key goes into the cipher and SecurityKeys before the
                // random check below, so both hold it even when the method returns without
                // sending.
                byte[] key = this.generateRandomKey();
                this.initCipher(key);
                SecurityKeys.setKey(key);
                int random = this.getRandom(0);
                if(random == 0) {
                    // With no random from the type 0 session nothing is sent, and the package id
                    // already taken by computePackageId is not handed out again.
                    return;
                }

                // The wrapped packet is kept in sessionKey and reused by later session-key frames
                // while the cipher stays set.
                this.sessionKey = this.encryptKeyPacket(key, random);
                if(this.sessionKey != null) {
                    head.setTextLength(this.sessionKey.length);
                }
            }

            head.setDataLength(dataLength);
            head.setPackageId(packageId);
            // Package ids of realtime frames are handed to the runtime data manager only when it
            // exists; other frames leave it untouched.
            if(Arrays.binarySearch(realtimeFrameIds, request.getFrameId()) >= 0 || Arrays.binarySearch(realtimeFrameIdsExtra, request.getFrameId()) >= 0) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if(runtimeDataManager != null) {
                    runtimeDataManager.setRealdataId(packageId);
                    Logger.verbose("RealdataId", "sendRequest_RealdataId = " + packageId);
                }
            }

            Logger.verbose("RealdataId", "head.setId(tmpPackageId) = " + packageId + "requestInfo.getAskText() = " + request.getAskText());
            // The request's type bits are OR-ed onto whatever type the new head already carries.
            head.setType(head.getType() | type);
            byte[] packet = null;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            PacketOutputStream out = new PacketOutputStream(byteStream);
            // The header is written first, with the final package id and lengths already set
            // above.
            head.writeTo(out, packageId);
            boolean recorded = false;
            // The request is recorded with RequestRecorder before the body is written, while
            // PushRecorder gets the finished packet further down, only for the same recorded
            // requests.
            if(this.shouldRecord(request, head)) {
                this.requestRecorder.record(request.getFrameId(), head.getPackageId(), request.getInstanceId());
                recorded = true;
            }

            try {
                // Text takes precedence over the key. The key is written only when there is no
                // text, which is the only case where needsKeyFrame or needsSessionKey can be true.
                if(text != null && text.length() > 0) {
                    if(singleByteText) {
                        out.write(text.getBytes());
                    } else {
                        out.writeChars(text);
                    }
                } else if((needsKeyFrame || needsSessionKey) && this.sessionKey != null && this.sessionKey.length > 0) {
                    out.write(this.sessionKey);
                }

                if(data != null && data.length > 0) {
                    out.write(data);
                }

                packet = byteStream.toByteArray();
            } catch (IOException e) {
                Logger.info("NewsCommunicationManager", e.getLocalizedMessage());
            } finally {

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if(recorded) {
                this.pushRecorder.record(request.getFrameId(), head.getPackageId(), packet, request);
            }

            // Only type 0 sends pass true here, mapping the package id to the request id in
            // PackageTracker.
            if(addToPackageList) {
                if(Logger.debugEnabled) {
                    Logger.verbose("NewsCommunicationManager", "_sendRequest():package=" + packageId + ", requestid=" + request.getRequestId());
                }

                PackageTracker.getInstance().add(packageId, request.getRequestId());
            }

            // Stored on the request because sendBytesToSession below reads it back with
            // getPackageId.
            request.setPackageId(packageId);
            if(request.isNeedWaitDialog() && this.requestCallback != null) {
                // Passes packageSequence, which equals packageId only for ordinary type 0
                // requests; type 1 and Integer.MAX_VALUE ids differ from it.
                this.requestCallback.onPackageSent(this.packageSequence, request.getInstanceId());
            }

            if(request.getAskText() != null && request.getAskText().length() > 0) {
                Logger.write("NewsCommunicationManager", "packageid=" + this.packageSequence + ", head.packageid=" + head.getPackageId() + ", needwaitdialog=" + request.isNeedWaitDialog() + ",textLength=" + textLength + ", text.length()=" + text.length() + ", head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + text);
                if (Logger.isTraceEnabled()) {
                    Logger.trace("info", this.lastPackageId, -1, this.packageSequence, "CommunicationManager_sendRequest:packageid=" + this.packageSequence + ",head.packageid=" + head.getPackageId() + ",needwaitdialog=" + request.isNeedWaitDialog() + ",textLength=" + textLength + ",text.length()=" + text.length() + ",head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + text);
                }
            }

            // isAlwaysReady is always true, so the timer is started for refresh requests whenever
            // sendState is 1. startRefreshTimer itself does nothing when the refresh queue is
            // empty or a task is already scheduled.
            if(this.isAlwaysReady() && request.isRefreshRequest() && this.sendState == 1) {
                this.startRefreshTimer(false);
            }

            this.sendBytesToSession(packet, request.isWaitAck(), request.getFrameId(), request.getPackageId(), sessionType);
        }
    }

    /**
     * Type 0: request types 524288, 1179650 and Integer.MAX_VALUE and frame 8000 get
     * Integer.MAX_VALUE, and request type MAX_VALUE is also rewritten to 65536. Otherwise idMode
     * -1 pre-increments packageSequence (1 after resetSequence) and idMode 0 returns
     * klineRequestId. Any other mode, and any other session type, yields 0.
     */
    private int computePackageId(RequestInfo request, int idMode, int sessionType) {
        switch(sessionType) {
            case 0:
                if(request.getRequestType() != 524288 && request.getFrameId() != 8000) {
                    if(request.getRequestType() == Integer.MAX_VALUE) {
                        request.setRequestType(65536);
                        return Integer.MAX_VALUE;
                    } else if(request.getRequestType() == 1179650) {
                        return Integer.MAX_VALUE;
                    } else if(idMode == -1) {
                        ++this.packageSequence;
                        return this.packageSequence;
                    } else if(idMode == 0) {
                        return this.klineRequestId;
                    }
                    break;
                } else {
                    return Integer.MAX_VALUE;
                }
            case 1:
                // Type 1 ids run 1, 2, ... up to Integer.MAX_VALUE, and the next call wraps to 0:
                // MAX_VALUE - 1, MAX_VALUE, 0, 1.
                if(this.cbasPackageSequence == Integer.MAX_VALUE) {
                    this.cbasPackageSequence = 0;
                } else {
                    ++this.cbasPackageSequence;
                }

                return this.cbasPackageSequence;
            default:
                break;
        }
        return 0;
    }

    /**
     * Records only requests with a non-zero instance id that wait for an ack and carry a real
     * package id. Integer.MAX_VALUE ids and frame 2200 are excluded.
     */
    private boolean shouldRecord(RequestInfo request, PacketHead head) {
        return request.getInstanceId() != 0 && request.isWaitAck() && head.getPackageId() != Integer.MAX_VALUE && head.getFrameId() != 2200;
    }

    /**
     * Parses the header back out of the finished packet; a buffer that does not parse is logged
     * and sent unchanged. Frames the policy marks as encrypted are rebuilt only once a cipher
     * exists, and if the random is 0 the result is null. All other frames go out as built.
     */
    private byte[] encryptBuffer(byte[] buffer) {
        PacketHead head = PacketHead.parse(buffer, 0, buffer.length);
        if(head == null) {
            Logger.debug("NewsCommunicationManager", "encrypt::illegimate buf");
        } else {
            Logger.logFrame(head.getFrameId(), -1, head.getPageId(), 6, "FRAME_REQUEST");
            if(this.isEncryptedFrame(head.getFrameId()) && this.symmetricCipher != null) {
                // getRandom ignores its argument and reads the type 0 session's random, so this is
                // the same value sendRequest checks.
                int random = this.getRandom(1);
                if(random != 0) {
                    return this.buildEncryptedFrame(buffer, head, head.getFrameId(), random);
                }

                buffer = null;
            }
        }

        return buffer;
    }

    /**
     * With no node manager available, every frame counts as unencrypted.
     */
    private boolean isEncryptedFrame(int frameId) {
        EncryptionPolicy policy = EngineManager.getInstance().getNodeManager();
        return policy != null?policy.isEncrypted(frameId):false;
    }

    /**
     * A new SecureRandom is created on each call, and all 16 bytes come from it.
     */
    private byte[] generateRandomKey() {
        byte[] key = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(key);
        return key;
    }

    /**
     * Covers the five needsKeyFrame ids from sendRequest plus 4602 to 4605.
     */
    private boolean isSpecialFrame(int frameId) {
        return frameId == 2602 || frameId == 2648 || frameId == 2650 || frameId == 4602 || frameId == 4603 || frameId == 4604 || frameId == 4605 || frameId == 2652 || frameId == 2627;
    }

    /**
     * The plain block holds the package id, the random and the low 16 bits of the type as three
     * shorts (6 bytes), then the body, zero-padded and encrypted in place. Special frames and
     * frames 2647/2649/2651 with both text and data encrypt only the data and copy the text after
     * the new header in the clear; all others encrypt text and data together.
     */
    private byte[] buildEncryptedFrame(byte[] buffer, PacketHead head, int frameId, int random) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        PacketOutputStream out = new PacketOutputStream(byteStream);

        try {
            out.writeShort(head.getPackageId());
            out.writeShort(random);
            // The type is captured before the flag bits below are OR-ed in, so the encrypted copy
            // carries the unflagged low 16 bits.
            out.writeShort(head.getType() & 0xffff);
            int dataLength = head.getDataLength();
            int textLength = head.getTextLength();
            boolean special = dataLength > 0 && textLength > 0 && this.isSpecialFrame(head.getFrameId());
            boolean keyedFrame = dataLength > 0 && textLength > 0 && (head.getFrameId() == 2647 || head.getFrameId() == 2649 || head.getFrameId() == 2651);
            if(!special && !keyedFrame) {
                if(dataLength + textLength > 0) {
                    out.write(buffer, head.getBodyOffset(), dataLength + textLength);
                }
            } else {
                // Skips the text region and encrypts only the data.
                out.write(buffer, head.getBodyOffset() + textLength, dataLength);
            }

            // pads the plain block to a multiple of 8 bytes
            int remainder = out.getWrittenLength() % 8;
            // The count includes the 6 leading bytes. A 13-byte body gives 19 bytes, remainder 3,
            // so five zeros are added to reach 24.
            if(remainder > 0) {
                for(int index = remainder; index < 8; ++index) {
                    out.write(0);
                }
            }

            byte[] encrypted = byteStream.toByteArray();
            this.symmetricCipher.encrypt(encrypted, 0, encrypted.length, true);
            // The same stream is reused for the final packet: the rewritten header, the clear text
            // if any, then the encrypted block.
            byteStream.reset();
            if(special) {
                // The OR-ed flag marks the layout: 1342177280 (0x50000000) for special frames,
                // 1610612736 (0x60000000) for 2647/2649/2651 and 268435456 (0x10000000) otherwise.
                // In the first two the data length becomes the whole block.
                head.setType(head.getType() | 1342177280);
                head.setDataLength(encrypted.length);
            } else if(keyedFrame) {
                head.setType(head.getType() | 1610612736);
                head.setDataLength(encrypted.length);
            } else {
                head.setType(head.getType() | 268435456);
                // Here the text sits inside the block, so the data length is the block minus the
                // text. Text 10 and data 20 make 36 bytes, padded to 40, giving a data length of
                // 30 so that text plus data fills the 40.
                head.setDataLength(encrypted.length - textLength);
            }

            // Rewritten with writeHead, so the new type and data length replace the ones from the
            // original header.
            head.writeHead(out);
            if(special || keyedFrame) {
                out.write(buffer, head.getBodyOffset(), textLength);
            }

            out.write(encrypted, 0, encrypted.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return byteStream.toByteArray();
    }

    /**
     * The plain block is the 2-byte random followed by the key: 18 bytes for the 16-byte key from
     * generateRandomKey. Returns null when encryption fails, as when getRsaCipher returns null.
     */
    private byte[] encryptKeyPacket(byte[] key, int random) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        PacketOutputStream out = new PacketOutputStream(byteStream);

        try {
            out.writeShort(random);
            out.write(key, 0, key.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] plain = byteStream.toByteArray();
        byte[] result = null;

        try {
            result = this.getRsaCipher().encrypt(plain, 0, plain.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if(out != null) {
                    out.close();
                }

                if(byteStream != null) {
                    byteStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * requestQueue is emptied here outside resetAndClear's lock; the refresh queue is emptied
     * inside it when clearQueue is true.
     */
    private void clearRequests(boolean clearQueue) {
        if(clearQueue && this.requestQueue != null) {
            this.requestQueue.removeAllElements();
        }

        this.resetAndClear(clearQueue, clearQueue, true);
    }

    private boolean isSessionConnected() {
        return this.isSessionReady(0);
    }

    /**
     * Type 0 also needs a connect state other than 1, so a session object left in the map while
     * disconnected is not ready. Type 1 needs only a session, and any other type is never ready.
     * Authentication is not checked here; sendBufferedRequest checks it.
     */
    private boolean isSessionReady(int sessionType) {
        boolean ready = true;
        Session session = this.getSession(sessionType);
        if(sessionType == 0) {
            if(session == null || this.getConnectState() == 1) {
                ready = false;
            }
        } else if(sessionType == 1) {
            if(session == null) {
                ready = false;
            }
        } else {
            ready = false;
        }

        return ready;
    }

    public boolean isHangqingAuthed() {
        return this.isSessionAuthed(0);
    }

    /**
     * With true it flushes one queued type 1 request at once, then tells the behaviour tracker if
     * the session really holds the flag. With no type 1 session the value is not stored, and
     * neither the flush nor the tracker call happens.
     */
    public void setCbasAuthState(boolean authed) {
        Session session = this.getSession(1);
        if(session != null) {
            session.setAuthState(authed);
        }

        Logger.verbose("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + authed);
        if(authed) {
            this.sendBufferedRequest(1);
        }

        if(authed && this.isSessionAuthed(1)) {
            UserBehaviorTracker tracker = MiddlewareProxy.getUserBehaviorInstance();
            if(tracker != null) {
                tracker.onCbasConnected();
            }
        }

    }

    /**
     * On success it reports 11 if the network context has connected before, otherwise 4, stops the
     * heartbeat and marks the type 0 session authenticated. False changes nothing here;
     * closeHangqingSession and session status 7 clear the flag.
     */
    public void onHangqingAuthState(boolean authed) {
        if(authed) {
            if(this.networkContext.hasConnected()) {
                this.notifyStatus(0, 11);
            } else {
                this.notifyStatus(0, 4);
            }

            this.stopHeartbeat();
        }

        Session session = this.getSession(0);
        if(authed && session != null) {
            session.setAuthState(true);
            session.onAuthSuccess();
        }

    }

    /**
     * Clears the user-selected server type with -1 before reconnecting; queued requests are kept.
     */
    public void resetAndReconnect() {
        this.stopHeartbeat();
        MiddlewareProxy.recordUserSelectedServerType(-1);
        this.disconnectAll(false);
        this.startConnect();
    }

    public void clearCipher() {
        if(this.symmetricCipher != null) {
            this.symmetricCipher = null;
        }

    }

    /**
     * The existing cipher instance is rekeyed rather than replaced.
     */
    private void initCipher(byte[] key) {
        if(this.symmetricCipher == null) {
            this.symmetricCipher = new SymmetricCipher(key);
        } else {
            this.symmetricCipher.setKey(key);
        }

    }

    /**
     * Built once and then cached. pubkey.dat must be at least 258 bytes: the 64-byte modulus is
     * bytes 194 to 257, paired with exponent bytes {1, 0, 1}. A short or missing file returns
     * null, and each later call reads the file again.
     */
    private RsaCipher getRsaCipher() {
        if(this.rsaCipher != null) {
            return this.rsaCipher;
        } else {
            byte[] keyFile = FileUtils.readFile(MiddlewareProxy.getUiManager().getActivity(), "pubkey.dat");
            if(keyFile != null && keyFile.length >= 258) {
                byte[] modulus = new byte[64];
                System.arraycopy(keyFile, 194, modulus, 0, modulus.length);
                this.rsaCipher = new RsaCipher();
                this.rsaCipher.init(true, new RsaKey(1, modulus), new RsaKey(new byte[]{1, 0, 1}));
                return this.rsaCipher;
            } else {
                return null;
            }
        }
    }

    /**
     * The push session stays open. clearQueue also drops queued requests, the refresh queue, the
     * refresh count and lastRequest.
     */
    public void disconnectAll(boolean clearQueue) {
        this.clearRequests(clearQueue);
        this.closeHangqingSession();
    }

    /**
     * The timer is cancelled and dropped, and the push data listener is released and detached, so
     * onSessionData discards anything that arrives afterwards.
     */
    public void shutdown() {
        this.disconnectAll(true);
        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if(this.pushDataListener != null) {
            this.pushDataListener.release();
            this.pushDataListener = null;
        }

    }

    /**
     * Both recorders are cleared before the lock is taken. State 4 marks a close in progress, so a
     * nested or concurrent call that sees 4 does nothing, and the state ends at 1. The socket is
     * closed and the keys cleared only when the session status is not 7, but the session leaves
     * the map either way.
     */
    public void closeHangqingSession() {
        RequestRecorder.getInstance().clear();
        PushRecorder.getInstance().clear();
        synchronized(this) {
            if(this.getConnectState() != 4) {
                this.setConnectState(4);
                Session session = this.getSession(0);
                if(session != null) {
                    session.setAuthState(false);
                    if(session.sessionStatus != 7) {
                        session.closeSession();
                        this.clearKeys();
                    }

                    this.removeSession(0);
                }

                if(this.getConnectState() != 1) {
                    this.setConnectState(1);
                }
            }

        }
    }

    /**
     * setCbasAuthState(false) runs first, which clears the session's auth flag without flushing
     * the queue. The session is looked up outside the lock and removed under it.
     */
    public void closeCbasSession() {
        this.setCbasAuthState(false);
        UserBehaviorTracker tracker = MiddlewareProxy.getUserBehaviorInstance();
        if(tracker != null) {
            tracker.setCbasConnected(false);
        }

        Session session = this.getSession(1);
        synchronized(this) {
            if(session != null) {
                if(session.sessionStatus != 7) {
                    session.closeSession();
                }

                this.removeSession(1);
            }

        }
    }

    /**
     * Clears the cipher and SecurityKeys but leaves sessionKey in place; since symmetricCipher is
     * then null, the next session-key frame generates a new key.
     */
    private void clearKeys() {
        this.clearCipher();
        SecurityKeys.clear();
    }

    /**
     * Handles data-path statuses 9, 10 and 11 by session type, while onSessionEvent handles the
     * connection lifecycle.
     */
    @Override
    public void onSessionStatus(int sessionType, int status, Session session) {
        if(sessionType == 0) {
            this.onHangqingStatus(0, status, session);
        } else if(sessionType == 1) {
            this.onCbasStatus(1, status, session);
        }

    }

    /**
     * Status 9 with an authenticated session drops everything, clears the queues and reports 6
     * with reason 4. Without authentication it closes, stops the heartbeat and tries the default
     * server. Status 11 sends the next queued request, so the queue drains one request per status
     * 11.
     */
    private void onHangqingStatus(int sessionType, int status, Session session) {
        switch(status) {
            case 9:
                if(this.isSessionAuthed(0)) {
                    this.disconnectAll(true);
                    this.notifyStatusListeners(sessionType, 6, 4);
                } else {
                    this.closeHangqingSession();
                    this.stopHeartbeat();
                    this.connectToDefaultServer();
                }
                break;
            case 10:
                // A read failure drops the link only once the session is established (status 4).
                if(session != null && session.getSessionStatus() == 4) {
                    this.disconnectAll(true);
                    this.notifyStatusListeners(sessionType, 5, 3);
                }
                break;
            case 11:
                this.sendPendingRequests();
                break;
        }

    }

    /**
     * Status 9, and status 10 while the session status is 4, close the type 1 session and report 6
     * without reconnecting; only failures in onCbasSessionStatus move on to the next push server.
     * Status 11 is only logged.
     */
    private void onCbasStatus(int sessionType, int status, Session session) {
        switch(status) {
            case 9:
                Logger.info("NewsCommunicationManager", "CBAS 数据发送失败");
                this.closeCbasSession();
                this.notifyStatus(sessionType, 6);
                break;
            case 10:
                Logger.info("NewsCommunicationManager", "CBAS 数据接收失败");
                if(session != null && session.getSessionStatus() == 4) {
                    this.closeCbasSession();
                    this.notifyStatus(sessionType, 6);
                }
                break;
            case 11:
                Logger.info("NewsCommunicationManager", "CBAS 数据发送成功");
        }

    }

    @Override
    public void onSessionEvent(Session session, int status) {
        if(session.getSessionType() == 0) {
            this.onHangqingSessionStatus(session, status);
        } else if(session.getSessionType() == 1) {
            this.onCbasSessionStatus(session, status);
        }

    }

    /**
     * Events 1 and 2 report only the auth duration. Events 3 to 7 also report the session duration
     * and, for a NewsSocket, the server id and host name (or IP); otherwise they report -1 and an
     * empty address. Network type 7 is reported as 2.
     */
    private void reportUserBehavior(Session session, int eventType) {
        UserBehaviorTracker tracker = MiddlewareProxy.getUserBehaviorInstance();
        NetworkConfig config = this.getNetworkConfig();
        int netType = config.getNetworkType();
        if(netType == 7) {
            netType = 2;
        }

        int operatorType = config.getOperatorType();
        int signalLevel = config.getSignalLevel();
        // Durations come from timestamps kept by recordTimestamp; a timestamp never set since
        // construction is 0.
        long authDuration = this.authEndTime - this.connectStartTime;
        String[] addresses = this.getServerAddresses();
        switch(eventType) {
            case 1:
            case 2:
                if(tracker != null) {
                    tracker.reportConnection(eventType, authDuration, 0L, "", addresses, signalLevel, "", "", operatorType, netType);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                long sessionDuration = this.sessionEndTime - this.sessionStartTime;
                ServerInfo serverInfo = null;
                if(session != null && session instanceof NewsSocket) {
                    serverInfo = ((NewsSocket)session).getServerInfo();
                }

                int serverId = serverInfo != null?serverInfo.getServerId():-1;
                String address = serverInfo != null?(serverInfo.getHostName() != null?serverInfo.getHostName():serverInfo.getIp()):"";
                if(tracker != null) {
                    tracker.reportConnection(eventType, authDuration, sessionDuration, "", addresses, signalLevel, "" + serverId, address, operatorType, netType);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Status 1 stamps the session start. Status 2 stamps the connect start and clears useFastPath.
     * Status 12 stamps the auth end and reports 2, 14 does the same with useFastPath set and
     * reports 1, and 13 clears useFastPath. Statuses 4, 8 and 10 stamp the end and report by
     * useFastPath.
     */
    public void recordTimestamp(Session session, int status) {
        switch(status) {
            case 1:
                this.sessionStartTime = System.currentTimeMillis();
                break;
            case 2:
                this.connectStartTime = System.currentTimeMillis();
                this.useFastPath = false;
                break;
            case 4:
                this.sessionEndTime = System.currentTimeMillis();
                if(this.useFastPath) {
                    this.reportUserBehavior(session, 3);
                } else {
                    this.reportUserBehavior(session, 6);
                }
                break;
            case 8:
            case 10:
                this.sessionEndTime = System.currentTimeMillis();
                // The last server in the list gives event 5 whatever useFastPath is; with 3
                // servers that is index 2. Earlier servers give 4 or 7.
                if(this.networkContext.getServerIndex() == this.networkContext.getServerList().getCount() - 1) {
                    this.reportUserBehavior(session, 5);
                } else if(this.useFastPath) {
                    this.reportUserBehavior(session, 4);
                } else {
                    this.reportUserBehavior(session, 7);
                }
                break;
            case 12:
                this.authEndTime = System.currentTimeMillis();
                this.useFastPath = false;
                this.reportUserBehavior(session, 2);
                break;
            case 13:
                this.useFastPath = false;
                break;
            case 14:
                this.authEndTime = System.currentTimeMillis();
                this.useFastPath = true;
                this.reportUserBehavior(session, 1);
                break;
            default:
                break;
        }

    }

    /**
     * Timestamps are recorded first for every status. Status 4 sets state 3, fires the callback
     * (which starts the heartbeat), sets the flag and, for network types 3 to 6, calls
     * setWapConnected(true). Status 7 clears auth and returns the state to 1 without closing.
     * Statuses 8 and 10 close and retry the default server.
     */
    private void onHangqingSessionStatus(Session session, int status) {
        this.recordTimestamp(session, status);
        switch(status) {
            case 4:
                this.setConnectState(3);
                this.notifyCallback(0);
                // setFlags maps 262144 to bit 4096, which is bit 12 of stateFlags.
                this.setFlags(262144);
                switch(this.networkType) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        this.networkConfig.setWapConnected(true);
                        return;
                    default:
                        return;
                }
            case 7:
                session.setAuthState(false);
                this.setConnectState(1);
                break;
            case 8:
            case 10:
                this.closeHangqingSession();
                Logger.verbose("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
                this.connectToDefaultServer();
                break;
            default:
                break;
        }

    }

    /**
     * Statuses 8 and 10 close the type 1 session and open the next push server. Status 4 fires
     * notifyCallback(1), which never starts the heartbeat.
     */
    private void onCbasSessionStatus(Session session, int status) {
        switch(status) {
            case 1:
                Logger.info("NewsCommunicationManager", "CBAS session正在建立连接");
                break;
            case 4:
                Logger.info("NewsCommunicationManager", "CBAS session连接成功");
                this.notifyCallback(1);
                break;
            case 7:
                Logger.info("NewsCommunicationManager", "CBAS session连接断开");
                session.setAuthState(false);
                break;
            case 8:
                Logger.info("NewsCommunicationManager", "CBAS session连接失败");
                this.closeCbasSession();
                this.switchServerAndReconnect();
                break;
            case 10:
                Logger.info("NewsCommunicationManager", "CBAS session连接超时 " + status);
                this.closeCbasSession();
                this.switchServerAndReconnect();
                break;
            default:
                break;
        }

    }

    /**
     * Does not advance the push server list, unlike switchServerAndReconnect, and, unlike connect,
     * leaves the connect state alone; with no push server nothing opens.
     */
    public void reconnectNextServer() {
        this.networkContext.preparePushServer();
        ServerInfo serverInfo = this.networkContext.getPushServer();
        if(serverInfo != null) {
            this.createAndOpenSession(serverInfo);
        }

    }

    /**
     * Advances to the next push server before opening, so repeated failures step through the list.
     */
    private void switchServerAndReconnect() {
        this.networkContext.nextPushServer();
        ServerInfo serverInfo = this.networkContext.getPushServer();
        if(serverInfo != null) {
            this.createAndOpenSession(serverInfo);
        }

    }

    /**
     * Data from either session type goes unchanged to the push data listener, and is dropped when
     * none is set.
     */
    @Override
    public void onSessionData(byte[] data, int frameId, int pageId, int packageId, int length) {
        if(this.pushDataListener != null) {
            this.pushDataListener.onPushData(data, frameId, pageId, packageId, length);
        }

    }

    /**
     * Notifies the smart view provider of a network error, closes type 0 with the queues kept,
     * reports status 1 and logs the push server ip and port with newlines turned into commas.
     */
    public void onNetworkDisconnected(int networkType) {
        SASmartViewProviderImpl provider = HexinApplication.getInstance().getSmartViewProvider();
        if(provider != null) {
            provider.requestNetError();
        }

        this.disconnectAll(false);
        this.notifyStatus(0, 1);
        StringBuffer buffer = new StringBuffer();
        this.appendServerInfo(buffer);
        Logger.write("sendlog", "onNetWorkDisConnedted " + buffer.toString().replace('\n', ','));
    }

    /**
     * Ignored while the service is missing or in phase 3, 4 or 5. It reconnects from state 1 or 4,
     * and from state 3 only when the network type changed, so 3 moving from type 1 to type 2
     * reconnects. State 2 and unknown states do not.
     */
    public void onNetworkConnected(int networkType) {
        CommunicationService service = CommunicationService.getInstance();
        if(service == null || service.getPhase() == 3 || service.getPhase() == 4 || service.getPhase() == 5) {
            Logger.verbose("sendlog", "onNetworkConnected " + (service == null?"service == null":service.getPhase()));
        } else {
            boolean needReconnect = true;
            StringBuffer buffer = new StringBuffer();
            buffer.append("onNetworkConnected,");
            switch(this.getConnectState()) {
                case 1:
                    buffer.append("disconnect");
                    break;
                case 2:
                    buffer.append("connecting");
                    needReconnect = false;
                    break;
                case 3:
                    buffer.append("connected");
                    if(networkType == this.networkType) {
                        needReconnect = false;
                    }
                    break;
                case 4:
                    buffer.append("disconnecting");
                    break;
                default:
                    buffer.append("unknown");
                    needReconnect = false;
            }

            // The type change is stored before the decision is acted on, so a type 1 session
            // opened later compares previousNetworkType with the new networkType.
            this.updateNetworkType(networkType);
            buffer.append(",").append("isNeedReconnect=").append(needReconnect).append(",");
            buffer.append(this.previousNetworkType).append("->").append(this.networkType);
            this.appendServerInfo(buffer);
            Logger.write("sendlog", buffer.toString().replace('\n', ',') + ",phase=" + service.getPhase());
            if(needReconnect) {
                this.disconnectAll(false);
                this.startConnect();
            }
        }

    }

    private void updateNetworkType(int networkType) {
        this.previousNetworkType = this.networkType;
        this.networkType = networkType;
    }

    public void setRandom(int random) {
        if(this.getHangqingSession() != null) {
            this.getHangqingSession().setRamdom(random);
        }

    }

    /**
     * Always reads the type 0 session's random, whatever sessionType is, and returns 0 when that
     * session is missing; callers treat 0 as having no random and stop.
     */
    public int getRandom(int sessionType) {
        return this.getHangqingSession() != null?this.getHangqingSession().getRamdom():0;
    }

    /**
     * Ordinary type 0 package ids start again at 1, and PackageTracker is cleared at the same
     * time, so ids from before the reset are no longer tracked.
     */
    public void resetSequence() {
        this.packageSequence = 0;
        PackageTracker.getInstance().clear();
    }

    /**
     * Appends null for the server and 0 for the port when there is no type 1 session.
     */
    public void appendServerInfo(StringBuffer buffer) {
        buffer.append("\npush_server=");
        buffer.append(this.getPushServerIp());
        buffer.append("\npush_port=");
        buffer.append(this.getPushServerPort());
    }

    public String getPushServerIp() {
        Session session = this.getSession(1);
        return session != null?session.getConnectedIP():null;
    }

    private int getPushServerPort() {
        Session session = this.getSession(1);
        if(session != null && session instanceof NewsSocket) {
            NewsSocket socket = (NewsSocket)session;
            if(socket.getServerInfo() != null) {
                return socket.getServerInfo().getPort();
            }
        }

        return 0;
    }

    // bits 0-3: connect state, bits 4-11: phase counter, bits 12-15: flags
    public int getConnectState() {
        return this.stateFlags & 15;
    }

    private int getPhase() {
        // Masks bits 4 to 11; stateFlags 0x123 gives phase 0x12 = 18 and state 3.
        return (this.stateFlags & 4080) >> 4;
    }

    private void setConnectState(int state) {
        // -16 is ~0xF, so only the low 4 bits change and the phase and flags are kept.
        this.stateFlags = this.stateFlags & -16 | state;
    }

    /**
     * The phase saturates at 255 instead of spilling into the flag bits; -4081 is ~0xFF0, which
     * clears the old phase.
     */
    private void incrementPhase() {
        int phase = this.getPhase();
        if(phase != 255) {
            ++phase;
            this.stateFlags = phase << 4 | this.stateFlags & -4081;
        }

    }

    /**
     * Only 262144 maps to a bit, 4096; any other value, such as the constructor's 0, clears bits
     * 12 to 15. -61441 is ~0xF000.
     */
    private void setFlags(int flag) {
        int bits = 0;
        switch(flag) {
            case 262144:
                bits = 4096;
                break;
            default:
                break;
        }
        this.stateFlags = bits | this.stateFlags & -61441;
    }

    private void notifyStatus(int sessionType, int status) {
        this.notifyStatusListeners(sessionType, status, -1);
    }

    /**
     * lastStatus is stored even when no listener exists, so addStatusListener can replay it to a
     * listener added later.
     */
    private void notifyStatusListeners(int sessionType, int status, int reason) {
        this.lastStatus = status;
        if(this.statusListeners != null) {
            for(StatusChangeListener listener : this.statusListeners) {
                listener.onStatusChanged(sessionType, status);
            }
        }

    }

    /**
     * The heartbeat starts only for session type 0, and only when a status callback is set.
     */
    public void notifyCallback(int sessionType) {
        if(this.statusCallback != null) {
            this.statusCallback.onNotify(sessionType);
            if(sessionType == 0) {
                this.startHeartbeat();
            }
        }

    }

    /**
     * heartbeatPeriod (6000 ms by default) is passed as the delay, and the future is kept so
     * stopHeartbeat can cancel it.
     */
    public void startHeartbeat() {
        this.heartbeatFuture = TaskScheduler.getInstance().schedule(this.heartbeatRunnable, this.heartbeatPeriod, TimeUnit.MILLISECONDS);
    }

    public void stopHeartbeat() {
        if(this.heartbeatFuture != null) {
            TaskScheduler.cancel(this.heartbeatFuture, false);
            this.heartbeatFuture = null;
        }

    }

    /**
     * Null and already registered listeners are ignored. A new listener gets an immediate replay
     * of lastStatus 4, 7 or 11 for type 0; status 5 replays nothing. Any other value, including -1
     * before any status, tears down and reconnects everything with notice 7, which all listeners
     * receive.
     */
    public void addStatusListener(StatusChangeListener listener) {
        if(listener != null) {
            if(this.statusListeners == null) {
                this.statusListeners = new ArrayList<>();
            }

            if(!this.statusListeners.contains(listener)) {
                this.statusListeners.add(listener);
                Logger.info("NewsCommunicationManager", "registerStatusChangeListener and notify last status:" + this.lastStatus);
                switch(this.lastStatus) {
                    case 4:
                    case 7:
                    case 11:
                        listener.onStatusChanged(0, this.lastStatus);
                        break;
                    case 5:
                        break;
                    default:
                        this.reconnectAllServers(7);
                }
            }

        }
    }

    public void removeStatusListener(StatusChangeListener listener) {
        if(this.statusListeners != null) {
            this.statusListeners.remove(listener);
        }

    }

    public void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setRequestCallback(PackageResultListener listener) {
        this.requestCallback = listener;
    }

    public void clearRequestCallback() {
        this.requestCallback = null;
    }

    public void setPushDataListener(PushDataListener listener) {
        this.pushDataListener = listener;
    }

    /**
     * Queues for type 0 only, with page id fixed at 65280. The queue is emptied when type 0 is
     * unauthenticated, or when it holds more than 5 entries, so it holds at most 6 after the add:
     * 6 entries become 1. Unlike addToRequestQueue, the new request is always added.
     */
    private void sendRequestInternal(int frameId, int requestType, String text, byte[] data, int offset, int dataLength, int dataType, int pageId, boolean noWaitAck, int priority, boolean autoRequest) {
        Logger.write("NewsCommunicationManager", "request frameid=" + frameId + " pageid" + pageId);
        if(text != null) {
            Logger.write("NewsCommunicationManager", text);
        }

        RequestInfo request = new RequestInfo();
        request.setFrameId(frameId);
        request.setPageId(65280);
        request.setRequestType(requestType);
        request.setDataType(dataType);
        request.setWaitAck(!noWaitAck);
        request.setPriority(priority);
        if(text != null && text.length() > 0) {
            request.setAskText(text);
        }

        if(data != null && dataLength > 0) {
            request.setData(data);
        }

        Logger.info("NewsCommunicationManager", "request() synchronized (m_Array_Request)");
        synchronized(this.requestQueue) {
            if(!this.isHangqingAuthed()) {
                this.requestQueue.removeAllElements();
            }

            if(this.requestQueue.size() > 5) {
                this.requestQueue.removeAllElements();
            }

            Logger.info("NewsCommunicationManager", "request() add(pReq)");
            this.requestQueue.add(request);
        }

        Logger.info("NewsCommunicationManager", "request() before checkSessionIsExist(nAddrTpye)");
        // When connected, one pending request is sent. Otherwise a non-auto request triggers a
        // ReconnectTask, and an auto request stays queued.
        if(this.isSessionConnected()) {
            this.sendPendingRequests();
        } else if(!autoRequest) {
            Logger.info("NewsCommunicationManager", "request is not send!!! reason: session is null, now try to connect");
            this.setConfigCallback(new ReconnectTask(this));
        } else {
            Logger.info("NewsCommunicationManager", "auto reuqest, seesion is null, no need to reconnect");
        }

    }

    /**
     * Builds the request with request type 0 mapped to 65536, then routes it by sessionType: type
     * 0 to the priority queue, type 1 to the first-in, first-out queue. It then sends, reconnects
     * or leaves it queued. Other session types build the request and go no further.
     */
    private void dispatchRequest(int frameId, Vector<Integer> idList, int requestId, int requestType, String text, byte[] data, int offset, int dataLength, int dataType, int pageId, boolean noWaitAck, int priority, boolean autoRequest, boolean needWaitDialog, int sessionType) {
        Logger.info("NewsCommunicationManager", "enter into _reques frameid==>" + frameId + " pageid==>" + pageId + " sessionType==>" + sessionType);
        if(Logger.isTraceEnabled()) {
            Logger.trace("info", frameId, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + requestType + ",isAotuRequest=" + autoRequest + ",nDataLength=" + dataLength + ",pszBuffer=" + text + ":send");
        }

        RequestInfo request = new RequestInfo();
        request.setFrameId(frameId);
        request.setRequestId(requestId);
        request.setIdList(idList);
        request.setPageId(65280);
        request.setRequestType(requestType != 0?requestType:65536);
        request.setDataType(dataType);
        request.setAutoRequest(autoRequest);
        request.setNeedWaitDialog(needWaitDialog);
        request.setWaitAck(!noWaitAck);
        request.setPriority(priority);
        if(text != null && text.length() > 0) {
            if(this.needsHdInfo(frameId)) {
                String hdInfo = MiddlewareProxy.getHdInfo();
                if(hdInfo != null && hdInfo.length() > 0) {
                    // A CRLF is put between the text and the hd info unless the text already ends
                    // in one: "a=1" becomes "a=1\r\n" followed by the hd info.
                    if(text.lastIndexOf("\r\n") != text.length() - 2) {
                        text = text + "\r\n";
                    }

                    Logger.verbose("AM_WEITUO", "CommunicationManager _request=" + hdInfo + ",frameid=" + frameId);
                    text = text + hdInfo;
                }
            }

            // With request type 983040 the text is not stored on the request, but it still drives
            // the kline check below and goes to ReconnectAndSendTask.
            if(requestType != 983040) {
                request.setAskText(text);
            }

            if(text.indexOf("klineperiod=") >= 0) {
                request.setKline(true);
                // A kline text different from the previous one resets klineRequestId to -1;
                // repeating the same text keeps it.
                if(!this.lastKlineRequest.equals(text)) {
                    this.lastKlineRequest = text;
                    this.klineRequestId = -1;
                }
            }
        }

        String requestText = text;
        if(data != null && dataLength > 0) {
            request.setData(data);
        }

        switch(sessionType) {
            case 0:
                this.addToRequestQueue(request);
                if(this.isSessionConnected()) {
                    Logger.info("NewsCommunicationManager", "request is send!!! reason: session is connected!!!");
                    this.sendPendingRequests();
                } else if(!autoRequest) {
                    Logger.info("NewsCommunicationManager", "request is not send!!! reason: session is null, now try to connect");
                    if(Logger.isTraceEnabled()) {
                        Logger.trace("info", frameId, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + requestType + ",isAotuRequest=" + autoRequest + ",nDataLength=" + dataLength + ", \n pszBuffer=" + requestText + "\n:session=null,need reConnect");
                    }

                    this.setConfigCallback(new ReconnectAndSendTask(this, frameId, sessionType, requestType, autoRequest, dataLength, requestText));
                } else {
                    Logger.info("NewsCommunicationManager", "auto request, seesion is null, no need to reconnect");
                    if(Logger.isTraceEnabled()) {
                        Logger.trace("info", frameId, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + requestType + ",isAotuRequest=" + autoRequest + ",nDataLength=" + dataLength + ", \n pszBuffer=" + requestText + "\n:session=null,no need reConnect");
                    }
                }
                break;
            case 1:
                this.addToCbasQueue(request);
                // Ready and authenticated sends at once. Ready but unauthenticated with a non-auto
                // request closes type 1 and opens the prepared push server. Not ready with a
                // non-auto request opens it. Auto requests stay queued either way.
                if(this.isSessionReady(1)) {
                    if(this.isSessionAuthed(1)) {
                        this.sendBufferedRequest(1);
                    } else {
                        Logger.debug("NewsCommunicationManager", "CommunicationManager_request:isReconnectServIfDisconnect=" + !autoRequest + ",info=connected but not auth success!");
                        if(!autoRequest) {
                            this.closeCbasSession();
                            this.reconnectNextServer();
                        }
                    }
                } else if(!autoRequest) {
                    this.reconnectNextServer();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Frames 2601 to 2699, 2012 to 2019 and 4601, except 2016: 2015 is true and 2016 false.
     */
    private boolean needsHdInfo(int frameId) {
        return (frameId >= 2601 && frameId <= 2699 || frameId >= 2012 && frameId <= 2019 || frameId == 4601) && frameId != 2016;
    }

    /**
     * When type 0 is unauthenticated the queue is emptied, and the new request is kept only if
     * isKeepOnDisconnect. With more than 5 entries the queue is emptied before the add, so it
     * never holds more than 6.
     */
    private void addToRequestQueue(RequestInfo request) {
        synchronized (this.requestQueue) {
            if(!this.isSessionAuthed(0)) {
                this.requestQueue.removeAllElements();
                if(!request.isKeepOnDisconnect()) {
                    return;
                }
            }

            if(this.requestQueue.size() > 5) {
                this.requestQueue.removeAllElements();
            }

            this.requestQueue.add(request);
        }
    }

    /**
     * Unauthenticated type 0 and more than 5 entries both empty the older entries, but the new
     * request is still added.
     */
    private void addToRefreshQueue(RequestInfo request) {
        synchronized (this.refreshQueue) {
            if(!this.isSessionAuthed(0)) {
                this.refreshQueue.removeAllElements();
            }

            if(this.refreshQueue.size() > 5) {
                this.refreshQueue.removeAllElements();
            }

            this.refreshQueue.add(request);
        }
    }

    /**
     * No auth check here: requests wait until setCbasAuthState(true) or an authenticated send
     * flushes them, and the queue is emptied once it holds more than 5.
     */
    private void addToCbasQueue(RequestInfo request) {
        synchronized (this.cbasQueue) {
            if(this.cbasQueue.size() > 5) {
                this.cbasQueue.removeAllElements();
            }

            this.cbasQueue.add(request);
        }
    }

    /**
     * Does nothing while a task is already scheduled or the refresh queue is empty. The timer
     * thread is created when there is none (shutdown cancels it) and reused.
     */
    private void startRefreshTimer(boolean immediately) {
        if(this.refreshQueue.size() <= 0) {
            Logger.log("startTimer fail, m_Array_Refresh_Request size=" + this.refreshQueue.size(), 'e');
        } else if(this.refreshTask == null) {
            if(this.timer == null) {
                this.timer = new Timer("timer_CommunicationManager");
            }

            Logger.info("NewsCommunicationManager", "************************************************startTimer time=" + (new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")).format(new Date(System.currentTimeMillis())));
            // The count rises before the interval is read, so counts 1 to 49 schedule 6000 ms and
            // the 50th start already uses 30000 ms.
            ++this.refreshCount;
            this.refreshTask = new RefreshTimerTask(this);
            if(immediately) {
                // java.util.Timer runs this fixed-delay: immediately runs once at once and then
                // every interval, otherwise the first run waits one interval.
                this.timer.schedule(this.refreshTask, 0L, this.getRefreshInterval());
            } else {
                int interval = this.getRefreshInterval();
                this.timer.schedule(this.refreshTask, interval, interval);
            }
        }

    }

    final boolean isRefreshLimitReached() {
        // True only while the count equals 50 exactly.
        return this.refreshCount == 50;
    }

    final boolean isAlwaysReady() {
        return true;
    }

    private int getRefreshInterval() {
        return this.refreshCount < 50?6000:30000;
    }

    /**
     * Always stops the refresh timer. resetRefreshCount also zeroes the count and empties the refresh
     * queue. cancelPending cancels the pending task, and clearLastRequest also drops lastRequest.
     */
    private synchronized void resetAndClear(boolean resetRefreshCount, boolean clearLastRequest, boolean cancelPending) {
        // Runs under this object's monitor, the same one connect, closeHangqingSession and
        // closeCbasSession lock, so a reset does not interleave with their state changes.
        this.stopTimerTask();
        if(resetRefreshCount) {
            this.refreshCount = 0;
            this.clearRefreshQueue();
        }

        if(cancelPending) {
            this.cancelPendingTask(clearLastRequest);
        }

    }

    /**
     * Cancelling the task stops its future runs, while the Timer itself is kept for the next
     * startRefreshTimer.
     */
    private void stopTimerTask() {
        if(this.refreshTask != null) {
            Logger.info("NewsCommunicationManager", "**************************************stopTimerTask:" + (new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")).format(new Date(System.currentTimeMillis())));
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

    }

    private void cancelPendingTask(boolean clearLastRequest) {
        if(this.pendingTimerTask != null) {
            this.pendingTimerTask.cancel();
            this.pendingTimerTask = null;
        }

        if(clearLastRequest && this.lastRequest != null) {
            this.lastRequest = null;
        }

    }

    public Session getSession(int sessionType) {
        return this.sessions.get(sessionType);
    }

    public Session getHangqingSession() {
        return this.sessions.get(0);
    }

    /**
     * No session means not authenticated; otherwise the session's own auth flag (getAuthSate)
     * decides.
     */
    public boolean isSessionAuthed(int sessionType) {
        Session session = this.sessions.get(sessionType);
        return session == null?false:session.getAuthSate();
    }

    public void removeSession(int sessionType) {
        this.sessions.remove(sessionType);
    }

    public String getCachedText() {
        return this.cachedText;
    }

    private NetworkConfig networkConfig;
    private StatusCallback statusCallback;
    private List<StatusChangeListener> statusListeners;
    private PackageResultListener requestCallback;
    private PushDataListener pushDataListener;
    /**
     * Holds at most one session per type, keyed 0 and 1; createAndOpenSession closes and replaces
     * any previous entry.
     */
    private Map<Integer, Session> sessions = new HashMap<>();
    private ServerInfo currentServer;
    private Timer timer;
    private TimerTask refreshTask;
    private TimerTask pendingTimerTask;
    /**
     * Starts at -1 and is reset to -1 by dispatchRequest when a new kline text arrives;
     * computePackageId returns it as the package id for idMode 0.
     */
    private int klineRequestId = -1;
    private String lastKlineRequest = "";
    private String cachedText;
    private Runnable heartbeatRunnable = new HeartbeatRunnable(this);
    private ScheduledFuture<?> heartbeatFuture = null;
    /**
     * Milliseconds, passed by startHeartbeat as the delay.
     */
    int heartbeatPeriod = 6000;
    private long connectStartTime = 0L;
    private long authEndTime = 0L;
    private long sessionStartTime = 0L;
    private long sessionEndTime = 0L;
    /**
     * Starts true; recordTimestamp clears it on statuses 2, 12 and 13 and sets it on 14, and
     * statuses 4, 8 and 10 report by it.
     */
    private boolean useFastPath = true;
    protected int packageSequence = 0;
    protected int cbasPackageSequence = 0;
    int networkType = 0;
    private int previousNetworkType = 0;
    /**
     * Starts at -1, which addStatusListener treats like any unlisted status and answers by
     * reconnecting everything.
     */
    private int lastStatus = -1;
    private int lastPackageId = -1;
    /**
     * Each of these queues is also used as its own lock by the methods that add to or poll it.
     */
    protected Vector<RequestInfo> requestQueue = new Vector<>();
    protected Vector<RequestInfo> refreshQueue = new Vector<>();
    protected Vector<RequestInfo> cbasQueue = new Vector<>();
    private Vector<BufferedRequest> callbackQueue = new Vector<>();
    private Vector<BufferedRequest> spareCallbackQueue = new Vector<>();
    private Vector<Integer> queuedFrameIds = new Vector<>();
    /**
     * Null until the first new key. In sendRequest its presence decides whether a session-key
     * frame needs a new key, and in encryptBuffer whether encryption happens at all.
     */
    private SymmetricCipher symmetricCipher;
    private RsaCipher rsaCipher;
    /**
     * Result of encryptKeyPacket: the random and the current symmetric key wrapped with RSA,
     * written as the text of key frames.
     */
    private byte[] sessionKey;
    private String serverHost;
    private int stateFlags;

    /**
     * notifyCallback calls it with the session type when either session reaches status 4; for type
     * 0, its presence also decides whether the heartbeat starts.
     */
    public interface StatusCallback {

        void onNotify(int sessionType);
    }
}
