package unnamed;

/**
 * Connects the news link anew after a request found it down.
 */
public class ReconnectTask extends ConnectTask {

    public ReconnectTask(NewsCommunicationManager manager) {
        super(manager);
    }
}
