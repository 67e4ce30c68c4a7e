package unnamed;

/**
 * The session key of the quote link, while one is agreed.
 */
public class SecurityKeys {
    private static byte[] key;

    public static synchronized void setKey(byte[] sessionKey) {
        key = sessionKey;
    }

    public static synchronized void clear() {
        key = null;
    }
}
