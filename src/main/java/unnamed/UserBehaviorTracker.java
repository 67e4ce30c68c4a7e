package unnamed;

/**
 * The app's statistics of what the user does. There is no analytics server: each record is logged.
 */
public class UserBehaviorTracker {
    private static final String TAG = "UserBehavior";

    /**
     * @param pageInfo the page the event happened on (StatisticsUtil.getPageInfo)
     */
    public void record(String eventId, int count, String pageInfo, int x, int y) {
        String line = eventId + " count=" + count + " page=" + pageInfo + " x=" + x + " y=" + y;
        Logger.info(TAG, line);
    }

    /**
     * A quote server connection: its event, the connect and login times, the servers, the operator,
     * the server used, the server type and the network type.
     */
    public void recordConnect(int event, long connectMs, long loginMs, String info, String[] servers, int operatorType,
                              String serverId, String ip, int serverType, int netType) {
        record("connect_" + event, 1, "connect=" + connectMs + "ms,login=" + loginMs + "ms,server=" + serverId + ":" + ip,
                operatorType, netType);
    }

    /**
     * A news server connection: its event, the connect and session times, the servers, the signal
     * level, the server used, the operator and the network type.
     */
    public void reportConnection(int event, long connectMs, long sessionMs, String info, String[] servers,
                                 int signalLevel, String serverId, String address, int operatorType, int netType) {
        record("news_connect_" + event, 1, "connect=" + connectMs + "ms,session=" + sessionMs + "ms,server=" + serverId
                + ":" + address + ",signal=" + signalLevel, operatorType, netType);
    }

    public void onCbasConnected() {
        setCbasConnected(true);
    }

    public void setCbasConnected(boolean connected) {
        record("cbas_connected", connected ? 1 : 0, null, 0, 0);
    }
}
