/*
 * Click listener that dismisses the dialog it was built with, and ignores the click when that
 * dialog is null.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.firstpage.qs.ServiceCenterQs;

public class DialogDismissListener implements View.OnClickListener {
    final ServiceCenterQs center;
    final Dialog dialog;

    public DialogDismissListener(ServiceCenterQs center, Dialog dialog) {
        this.center = center;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            this.dialog.dismiss();
        }
    }
}
