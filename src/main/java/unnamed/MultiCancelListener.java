/*
 * Forwards a click on the cancel button to the handler under CONFIRM_ID, the action id the confirm
 * listener also uses, with the pressed button's id as which.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 多选框的取消按钮：通知按下的按钮(BUTTON_NEGATIVE)。
 */
public class MultiCancelListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public MultiCancelListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Unlike the confirm listener, no checked positions are sent, only the action id and
        // which.
        handler.onAction(DialogHelper.CONFIRM_ID, which);
    }
}
