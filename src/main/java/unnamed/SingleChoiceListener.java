/*
 * Forwards a tap on an item of a single-choice dialog to the given ActionHandler under
 * DialogHelper.PROMPT_ID.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 单选列表：通知选中项的下标，然后关闭没有按钮的对话框。
 */
public class SingleChoiceListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public SingleChoiceListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Here which is the tapped item's position, counted from 0, and the handler hears of it
        // before the dialog closes.
        handler.onAction(DialogHelper.PROMPT_ID, which);
        dialog.dismiss();
    }
}
