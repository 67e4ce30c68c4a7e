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

    public void login(String userId, String phoneNumber) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
    }

    public void logout() {
        userId = null;
        phoneNumber = null;
    }
}
