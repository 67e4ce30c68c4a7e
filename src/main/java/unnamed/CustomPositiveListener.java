/*
 * Reports the press under the message id shared with the negative listener; only the which value
 * tells the handler which button it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 自定义对话框的确定按钮：通知按下的按钮(BUTTON_POSITIVE)。
 */
public class CustomPositiveListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public CustomPositiveListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.MESSAGE_ID, which);
    }
}
