package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.UserCenter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.TabActivity;

/**
 * Logs the user out (and out of trade), then shows the user centre, its login button's label
 * included, and the tab bar anew.
 */
public class LogoutConfirmListener implements View.OnClickListener {
    final UserCenter center;
    final Dialog dialog;

    public LogoutConfirmListener(UserCenter center, Dialog dialog) {
        this.center = center;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MiddlewareProxy.getUserInfo().logout();
        SessionManager.getInstance().clearSession();
        center.onComponentContainerForeground();
        // The header's next layout labels the login button anew (GlobalLayoutHandler).
        UserCenter.getTitleView(center).requestLayout();
        Activity activity = MiddlewareProxy.getUiManager().getCurrentActivity();
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).refreshTabs();
        }
    }
}
