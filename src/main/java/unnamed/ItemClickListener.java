/*
 * Serves two kinds of click. As a dialog listener it passes the tapped item's index to the action
 * handler under DialogHelper.PROMPT_ID. As a view listener it asks the user centre to open its
 * data item.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.DynamicUserCenter;
import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 列表点击：普通列表对话框通知点击项的下标；用户中心的条目交给页面打开。
 */
public class ItemClickListener implements DialogInterface.OnClickListener, View.OnClickListener
{
    private ActionHandler handler;
    private DynamicUserCenter center;
    private DataItem item;

    /**
     * Built this way, the instance serves dialog clicks only; center and item stay unset.
     */
    public ItemClickListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Built this way, it serves view clicks only; handler stays unset.
     */
    public ItemClickListener(DynamicUserCenter center, DataItem item)
    {
        this.center = center;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.PROMPT_ID, which);
    }

    @Override
    public void onClick(View v)
    {
        center.onItemClick(item);
    }
}
