package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page instance that sent each package on the quote link, so that its answers find it.
 */
public class RequestRecorder {
    private static final RequestRecorder instance = new RequestRecorder();
    private final Map<Integer, Integer> listeners = new ConcurrentHashMap<Integer, Integer>();

    public static RequestRecorder getInstance() {
        return instance;
    }

    public void record(int frameId, int packageId, int listenerId) {
        listeners.put(packageId, listenerId);
    }

    /**
     * @return the instance that sent the package, 0 when it is not recorded
     */
    public int getListenerId(int packageId) {
        Integer listenerId = listeners.get(packageId);
        return listenerId == null ? 0 : listenerId;
    }

    public void clear() {
        listeners.clear();
    }
}
