/*
 * Reports the press under the confirm id shared with the cancel listener; the which value passed
 * as given is what marks it as OK.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 确认框的确定按钮：通知按下的按钮(BUTTON_POSITIVE)。
 */
public class ConfirmOkListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public ConfirmOkListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.CONFIRM_ID, which);
    }
}
