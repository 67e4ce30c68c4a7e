package unnamed;

/**
 * Connects the quote link, or the news link, to a server: the one asked for, or the current one when
 * none was.
 */
public class ConnectServerTask implements NetworkConfig.ConfigCallback {
    private final CommunicationManager manager;
    private final NewsCommunicationManager newsManager;
    private final ServerInfo server;

    /**
     * @param server    the server to connect to
     * @param requested the server asked for, null for the current one
     */
    public ConnectServerTask(CommunicationManager manager, ServerInfo server, ServerInfo requested) {
        this.manager = manager;
        this.newsManager = null;
        this.server = server;
    }

    public ConnectServerTask(NewsCommunicationManager newsManager, ServerInfo server) {
        this.manager = null;
        this.newsManager = newsManager;
        this.server = server;
    }

    @Override
    public void run() {
        if (manager != null) {
            manager.connect(server, true);
        } else {
            newsManager.connect(server);
        }
    }
}
