package unnamed;

/**
 * Told the state of the quote link: 1 network lost, 3 or 9 no server, 4 or 11 authenticated, 5 read
 * failure, 6 send failure, 7 or 10 reconnecting.
 */
public interface StatusChangeListener {
    void onStatusChanged(int sessionType, int status);
}
