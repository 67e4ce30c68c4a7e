/*
 * Passes the time picked in a time dialog to the ActionHandler under DialogHelper.PROMPT_ID.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 时间选择框：通知选中的小时与分钟。
 */
public class TimePickedListener implements TimePickerDialog.OnTimeSetListener
{
    private final ActionHandler handler;

    public TimePickedListener(DialogHelper helper, ActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // hourOfDay runs from 0 to 23 even when the dialog shows a 12-hour clock, and nothing here
        // closes the dialog.
        handler.onAction(DialogHelper.PROMPT_ID, hourOfDay, minute);
    }
}
