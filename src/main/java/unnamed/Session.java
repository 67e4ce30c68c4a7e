package unnamed;

/**
 * One connection of the quote link to one server: its type (0 quote, 1 CBAS), its state, whether it
 * is authenticated and the random the server gave it. A subclass does the connecting and the
 * reading and writing, and reports to the listeners.
 */
public abstract class Session {
    /**
     * The last connection event: 1 opening, 2 connecting, 4 established, 7 closed, 8 failed, 10 timed
     * out.
     */
    public int sessionStatus;
    protected final int sessionType;
    protected SessionDataListener dataListener;
    protected SessionStatusListener statusListener;
    private volatile boolean authed;
    private volatile int random;

    protected Session(int sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * Starts connecting and returns at once.
     */
    public abstract void openSession();

    /**
     * Closes the connection; the session reports nothing after.
     */
    public abstract void closeSession();

    /**
     * Writes one whole frame after the ones before it, then reports 11, or 9 when it fails.
     */
    public abstract void send(byte[] frame, boolean waitAck, int frameId, int packageId);

    public abstract String getConnectedIP();

    public void setSessionDataListener(SessionDataListener listener) {
        dataListener = listener;
    }

    public void setSessionStatusListener(SessionStatusListener listener) {
        statusListener = listener;
    }

    public void setAuthState(boolean authed) {
        this.authed = authed;
    }

    public boolean getAuthSate() {
        return authed;
    }

    public void onAuthSuccess() {
        Logger.info("Session", "session " + sessionType + " authenticated at " + getConnectedIP());
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setRamdom(int random) {
        this.random = random;
    }

    public int getRamdom() {
        return random;
    }

    protected void reportEvent(int status) {
        sessionStatus = status;
        statusListener.onSessionEvent(this, status);
    }
}
