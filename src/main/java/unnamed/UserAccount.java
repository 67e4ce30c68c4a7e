package unnamed;

/**
 * The app's one user (MiddlewareProxy.getUserInfo), logged in or out, with the phone number it
 * logged in with.
 */
public class UserAccount extends UserInfo {
    protected String phoneNumber;

    public boolean isLoggedOut() {
        return userId == null;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Signs the user in: the user's data is loaded, and the load listeners are told.
     */
    public void login(String userId, String phoneNumber) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        for (LoadListener listener : loadListeners) {
            listener.onLoadUserInfoFinish();
        }
    }

    public void logout() {
        userId = null;
        phoneNumber = null;
    }
}
