package unnamed;

import java.util.ArrayList;

/**
 * The package ids sent on the main session since the tracker was last cleared.
 */
public class PackageTracker {
    private static final PackageTracker instance = new PackageTracker();
    private final ArrayList<Integer> packageIds = new ArrayList<Integer>();

    public static PackageTracker getInstance() {
        return instance;
    }

    public synchronized void add(int packageId, int requestId) {
        packageIds.add(packageId);
    }

    /**
     * @return the live list
     */
    public ArrayList<Integer> getPackageIds() {
        return packageIds;
    }

    public synchronized void clear() {
        packageIds.clear();
    }
}
