package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Page instances that share one request: a page asking what another already asks is bound to it,
 * and the answer reaches both.
 */
public class PackageIdUtils {
    /** A bound instance to the instance whose request it shares. */
    private static final Map<Integer, Integer> bound = new ConcurrentHashMap<Integer, Integer>();

    public static void bind(int existingInstanceId, int newInstanceId) {
        bound.put(newInstanceId, existingInstanceId);
    }

    public static boolean isBound(int instanceId, int otherInstanceId) {
        return Integer.valueOf(instanceId).equals(bound.get(otherInstanceId))
                || Integer.valueOf(otherInstanceId).equals(bound.get(instanceId));
    }
}
