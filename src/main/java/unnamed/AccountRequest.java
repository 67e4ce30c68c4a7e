package unnamed;

/**
 * An account action for the page framework, such as the account login (type 5).
 */
public class AccountRequest extends RequestBase {

    /**
     * The callers always pass false; the flag changes nothing in how the action runs.
     */
    public AccountRequest(int type, int frameId, boolean flag) {
        super(type, frameId);
    }
}
