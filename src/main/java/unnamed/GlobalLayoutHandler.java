package unnamed;

import android.view.ViewTreeObserver;
import android.widget.Button;

import com.evtanix.android.component.UserCenter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * Labels the user centre's login button by the login state each time its header is laid out:
 * log out while logged in, log in otherwise.
 */
public class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserCenter center;

    public GlobalLayoutHandler(UserCenter center) {
        this.center = center;
    }

    @Override
    public void onGlobalLayout() {
        UserAccount account = MiddlewareProxy.getUserInfo();
        String label = center.getResources().getString(
                account != null && !account.isLoggedOut() ? R.string.ucenter_logout : R.string.ucenter_login);
        Button button = UserCenter.getLoginButton(center);
        // Only a change of text, or the new layout would call this again without end.
        if (!label.contentEquals(button.getText())) {
            button.setText(label);
        }
    }
}
