package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's user as the first page sees it: the user id, and listeners told when the user's data
 * has loaded. UserAccount is the same user with the login state.
 */
public class UserInfo {
    protected String userId;
    protected final List<LoadListener> loadListeners = new ArrayList<LoadListener>();

    public String getUserId() {
        return userId;
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public interface LoadListener {
        void onLoadUserInfoFinish();
    }
}
