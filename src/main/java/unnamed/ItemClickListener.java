package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 普通列表：通知点击项的下标。
 */
public class ItemClickListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public ItemClickListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.PROMPT_ID, which);
    }
}
