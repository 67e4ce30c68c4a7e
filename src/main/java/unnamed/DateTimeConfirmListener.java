/*
 * On the set button, reads the picker's current formatted date and time and hands that single
 * string to the action handler under the prompt id. The which value is not passed on.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.ui.DateTimePicker;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 日期时间选择框的“设置”按钮：通知选择器中的日期时间，如"2012-12-01    14:55"。
 */
public class DateTimeConfirmListener implements DialogInterface.OnClickListener
{
    private final ActionHandler handler;
    private final DateTimePicker picker;

    public DateTimeConfirmListener(DialogHelper helper, ActionHandler handler, DateTimePicker picker)
    {
        this.handler = handler;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        handler.onAction(DialogHelper.PROMPT_ID, picker.formatDateTime());
    }
}
