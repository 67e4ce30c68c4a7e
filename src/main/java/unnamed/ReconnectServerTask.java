package unnamed;

/**
 * Connects the quote link again, to the given server.
 */
public class ReconnectServerTask implements NetworkConfig.ConfigCallback {
    private final CommunicationManager manager;
    private final ServerInfo server;

    public ReconnectServerTask(CommunicationManager manager, ServerInfo server) {
        this.manager = manager;
        this.server = server;
    }

    @Override
    public void run() {
        manager.connect(server, true);
    }
}
