package unnamed;

/**
 * Runs a while after the news session is established: as long as no authentication has come, it
 * tells the session's state again, which asks for the authentication anew and schedules the next beat.
 */
public class HeartbeatRunnable implements Runnable {
    private final NewsCommunicationManager manager;

    public HeartbeatRunnable(NewsCommunicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.isHangqingAuthed()) {
            manager.notifyCallback(0);
        }
    }
}
