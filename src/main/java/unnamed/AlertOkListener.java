/*
 * Forwards an alert's button press to the action handler under the alert id. A cancel is reported
 * as a press of the positive button, so the handler cannot tell the two apart.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 警告框的确定按钮：通知按下的按钮；对话框以返回键等被取消时，一样通知确定(BUTTON_POSITIVE)。
 */
public class AlertOkListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    private final ActionHandler handler;

    public AlertOkListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.ALERT_ID, which);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
