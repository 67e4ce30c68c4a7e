package unnamed;

/**
 * One server of the app's settings: the session it serves (0 quote, 1 CBAS), its place in the list,
 * its address and port.
 */
public class ServerInfo {
    private final int sessionType;
    private final int serverId;
    private final String ip;
    private final int port;

    public ServerInfo(int sessionType, int serverId, String ip, int port) {
        this.sessionType = sessionType;
        this.serverId = serverId;
        this.ip = ip;
        this.port = port;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getServerId() {
        return serverId;
    }

    public String getIp() {
        return ip;
    }

    /**
     * @return null: the settings give addresses, not host names
     */
    public String getHostName() {
        return null;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return 0: the settings tell no server state
     */
    public int getState() {
        return 0;
    }
}
