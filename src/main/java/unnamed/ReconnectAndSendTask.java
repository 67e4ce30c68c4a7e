package unnamed;

/**
 * Connects the news link anew after a user's request found it down. The request itself is not kept:
 * the page asks again once the link is up.
 */
public class ReconnectAndSendTask extends ReconnectTask {
    private final String trace;

    public ReconnectAndSendTask(NewsCommunicationManager manager, int frameId, int sessionType, int requestType,
                                boolean autoRequest, int dataLength, String text) {
        super(manager);
        this.trace = "frameid=" + frameId + ",sessionType=" + sessionType + ",reqType=" + requestType + ",isAuto="
                + autoRequest + ",dataLength=" + dataLength + ",text=" + text;
    }

    @Override
    public void run() {
        Logger.info("NewsCommunicationManager", "connect for the request " + trace);
        super.run();
    }
}
