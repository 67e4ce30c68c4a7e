package unnamed;

/**
 * Told when a request that shows a wait dialog has been sent.
 */
public interface PackageResultListener {
    void onPackageSent(int packageSeq, int listenerId);
}
