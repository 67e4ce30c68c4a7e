package unnamed;

import java.util.TimerTask;

/**
 * Each tick, while refreshing is on, puts the refresh requests in the send queue and sends.
 */
public class RefreshTimerTask extends TimerTask {
    private final CommunicationManager manager;

    public RefreshTimerTask(CommunicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.isRefreshEnabled() || manager.refreshFlag != 1) {
            return;
        }
        synchronized (manager.refreshQueue) {
            for (RequestPackage request : manager.refreshQueue) {
                if (!manager.sendQueue.contains(request)) {
                    manager.sendQueue.add(request);
                }
            }
        }
        manager.sendMainPending();
    }
}
