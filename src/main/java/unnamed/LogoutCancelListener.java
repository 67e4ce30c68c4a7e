/*
 * Dismisses the dialog it was built with on a click and makes no logout call, unlike the confirm
 * listener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.UserCenter;

/**
 * Closes the logout dialog; the user stays logged in.
 */
public class LogoutCancelListener implements View.OnClickListener {
    final UserCenter center;
    final Dialog dialog;

    /**
     * The dialog must not be null, since onClick dismisses it without a check.
     */
    public LogoutCancelListener(UserCenter center, Dialog dialog) {
        this.center = center;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
