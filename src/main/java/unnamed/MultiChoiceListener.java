/*
 * Relays each tick or untick in a multi-choice dialog list to the handler under PROMPT_ID, with
 * the item's index and its new checked state.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 多选列表：通知被点击项的下标与是否选中。
 */
public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    private final ActionHandler handler;

    public MultiChoiceListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        // Runs once for each toggle, so the handler sees every change and not only the final
        // selection sent on confirm.
        handler.onAction(DialogHelper.PROMPT_ID, which, isChecked);
    }
}
