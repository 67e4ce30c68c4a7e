/*
 * Reports the press under the message id shared with the positive listener; only the which value
 * tells the handler which button it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 自定义对话框的取消按钮：通知按下的按钮(BUTTON_NEGATIVE)。
 */
public class CustomNegativeListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public CustomNegativeListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.MESSAGE_ID, which);
    }
}
