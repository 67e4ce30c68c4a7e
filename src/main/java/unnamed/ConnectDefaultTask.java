package unnamed;

/**
 * Connects the quote link to the current server of the list.
 */
public class ConnectDefaultTask implements NetworkConfig.ConfigCallback {
    private final CommunicationManager manager;

    public ConnectDefaultTask(CommunicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.connectAuto();
    }
}
