package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * Makes the app's dialogs: a title, a message and its buttons (R.id.dialog_ok_btn and
 * R.id.dialog_cancel_btn). The caller sets the buttons' listeners and shows the dialog.
 */
public class DialogFactory {

    public static Dialog createDialog(Context context, String title, String message, String okText, String cancelText) {
        Dialog dialog = createDialog(context, title, message, okText);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel_btn);
        cancel.setText(cancelText);
        cancel.setVisibility(View.VISIBLE);
        return dialog;
    }

    /**
     * A dialog with the OK button only.
     */
    public static Dialog createDialog(Context context, String title, String message, String okText) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.dialog_ok_btn)).setText(okText);
        dialog.findViewById(R.id.dialog_cancel_btn).setVisibility(View.GONE);
        return dialog;
    }
}
