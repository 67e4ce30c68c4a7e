package unnamed;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.UserCenterForJH;

/**
 * Closes a dialog of the personal centre and does nothing else.
 */
public class CallCancelListener implements View.OnClickListener {
    final UserCenterForJH center;
    final Dialog dialog;

    public CallCancelListener(UserCenterForJH center, Dialog dialog) {
        this.center = center;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
