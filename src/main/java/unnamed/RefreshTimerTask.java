/*
 * Each tick copies one link's refresh requests into its send list and sends them; the constructor
 * used decides the link, leaving the other manager null, so run() tests the news manager first.
 */
package unnamed;

import java.util.List;
import java.util.TimerTask;

/**
 * Each tick, while refreshing is on, puts the refresh requests of the quote link, or of the news
 * link, in the send queue and sends.
 */
public class RefreshTimerTask extends TimerTask {
    private final CommunicationManager manager;
    private final NewsCommunicationManager newsManager;

    public RefreshTimerTask(CommunicationManager manager) {
        this.manager = manager;
        this.newsManager = null;
    }

    public RefreshTimerTask(NewsCommunicationManager newsManager) {
        this.manager = null;
        this.newsManager = newsManager;
    }

    @Override
    public void run() {
        if (newsManager != null) {
            if (newsManager.isAlwaysReady() && newsManager.sendState == 1) {
                requeue(newsManager.refreshQueue, newsManager.requestQueue);
                newsManager.sendPendingRequests();
            }
            return;
        }
        if (!manager.isRefreshEnabled() || manager.refreshFlag != 1) {
            return;
        }
        requeue(manager.refreshQueue, manager.sendQueue);
        manager.sendMainPending();
    }

    private static <T> void requeue(List<T> refreshQueue, List<T> sendQueue) {
        // Iterating under the refresh list's lock keeps threads that lock it from changing it
        // mid-loop; contains() means a request still unsent from the last tick is not queued
        // twice.
        synchronized (refreshQueue) {
            for (T request : refreshQueue) {
                if (!sendQueue.contains(request)) {
                    sendQueue.add(request);
                }
            }
        }
    }
}
