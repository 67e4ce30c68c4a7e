package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plain frames of the recorded requests of the current connection, by package id.
 */
public class PushRecorder {
    private static final PushRecorder instance = new PushRecorder();
    private final Map<Integer, byte[]> frames = new ConcurrentHashMap<Integer, byte[]>();

    public static PushRecorder getInstance() {
        return instance;
    }

    public void record(int frameId, int packageId, byte[] frame, RequestPackage request) {
        if (frame != null) {
            frames.put(packageId, frame);
        }
    }

    public void clear() {
        frames.clear();
    }
}
