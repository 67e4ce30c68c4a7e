/*
 * Forwards the chosen date to the action handler under the prompt id as three ints. A handler
 * needing a calendar month must add one, so March arrives as 2.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 日期选择框：通知选中的年、月(从0起，与Android相同)、日。
 */
public class DatePickedListener implements DatePickerDialog.OnDateSetListener
{
    private final ActionHandler handler;

    public DatePickedListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        handler.onAction(DialogHelper.PROMPT_ID, year, month, dayOfMonth);
    }
}
