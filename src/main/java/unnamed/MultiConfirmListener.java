/*
 * On the confirm button, collects the indexes of the list's checked items and hands them, with the
 * button id, to the handler under CONFIRM_ID.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 多选框的确定按钮：通知按下的按钮与选中各项的下标。
 */
public class MultiConfirmListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;

    public MultiConfirmListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The cast needs an AlertDialog with a choice list, and the array also keeps items that
        // were unticked, with false.
        SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
        int count = 0;
        // Sized for the case where every entry is checked; count tracks how many really are.
        int[] positions = new int[checked.size()];
        for (int i = 0; i < checked.size(); i++)
        {
            if (checked.valueAt(i))
            {
                // For example, entries {1:true, 3:false, 4:true} fill positions as [1,4,0] with
                // count 2.
                positions[count++] = checked.keyAt(i);
            }
        }
        // copyOf trims the unused tail, so [1,4,0] becomes [1,4].
        handler.onAction(DialogHelper.CONFIRM_ID, which, java.util.Arrays.copyOf(positions, count));
    }
}
