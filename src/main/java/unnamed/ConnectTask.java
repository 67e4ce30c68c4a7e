package unnamed;

/**
 * Connects the news link, from the first news server of the list.
 */
public class ConnectTask implements NetworkConfig.ConfigCallback {
    protected final NewsCommunicationManager manager;

    public ConnectTask(NewsCommunicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.networkContext.resetServers();
        manager.connectToDefaultServer();
    }
}
