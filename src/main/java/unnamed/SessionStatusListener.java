package unnamed;

/**
 * Told by a session how its connection and its reads and writes go.
 */
public interface SessionStatusListener {

    /**
     * @param status 9 a write failed, 10 a read failed, 11 a frame was written
     */
    void onSessionStatus(int sessionType, int status, Session session);

    /**
     * @param status 1 opening, 2 connecting, 14 connected, 4 established, 8 connect failed, 10 timed out
     */
    void onSessionEvent(Session session, int status);
}
