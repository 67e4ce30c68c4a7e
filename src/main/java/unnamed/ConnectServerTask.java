package unnamed;

/**
 * Connects the quote link to a server: the one asked for, or the current one when none was.
 */
public class ConnectServerTask implements NetworkConfig.ConfigCallback {
    private final CommunicationManager manager;
    private final ServerInfo server;

    /**
     * @param server    the server to connect to
     * @param requested the server asked for, null for the current one
     */
    public ConnectServerTask(CommunicationManager manager, ServerInfo server, ServerInfo requested) {
        this.manager = manager;
        this.server = server;
    }

    @Override
    public void run() {
        manager.connect(server, true);
    }
}
