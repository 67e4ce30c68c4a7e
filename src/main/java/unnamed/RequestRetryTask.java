package unnamed;

/**
 * Connects the quote link anew, from the first server, after a user's request found it down. The
 * request itself is not kept: the page asks again once the link is up.
 */
public class RequestRetryTask implements NetworkConfig.ConfigCallback {
    private final CommunicationManager manager;
    private final String trace;

    public RequestRetryTask(CommunicationManager manager, int frameId, int sessionType, int type, boolean isAuto,
                            int dataLength, String text) {
        this.manager = manager;
        this.trace = "frameid=" + frameId + ",sessionType=" + sessionType + ",reqType=" + type + ",isAuto=" + isAuto
                + ",dataLength=" + dataLength + ",text=" + text;
    }

    @Override
    public void run() {
        Logger.info("CommunicationManager", "connect for the request " + trace);
        manager.connectDefault();
    }
}
