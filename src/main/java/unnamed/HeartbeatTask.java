package unnamed;

/**
 * Runs a while after the quote session is established: as long as no authentication has come, it
 * tells the connect state again, which asks for the authentication anew and schedules the next beat.
 */
public class HeartbeatTask implements Runnable {
    private final CommunicationManager manager;

    public HeartbeatTask(CommunicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.isHangqingAuthed()) {
            manager.notifyConnectState(0);
        }
    }
}
