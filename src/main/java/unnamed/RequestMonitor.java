package unnamed;

/**
 * Logs the trading requests (frames from 2601) sent on the quote link.
 */
public class RequestMonitor {
    private static final RequestMonitor instance = new RequestMonitor();

    public static RequestMonitor getInstance() {
        return instance;
    }

    public void onRequest(RequestPackage request) {
        Logger.info("RequestMonitor", "trade request frameid=" + request.getFrameId() + ",packageid="
                + request.getPackageId() + ",waitAck=" + request.isWaitAck());
    }
}
