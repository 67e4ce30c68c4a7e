package unnamed;

/**
 * Told on the UI thread when fresh data has arrived from the server (the raw text).
 */
public interface DataListener {

    void notifyListDataArrive(Object userData);
}
