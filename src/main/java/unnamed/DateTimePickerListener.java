/*
 * Listens on the picker's column groups. When a radio button is checked, its tag string is stored
 * into the matching column of the picker, then the heading text is rebuilt from formatDateTime.
 */
package unnamed;

import android.widget.RadioGroup;

import com.jalvirex.adf.ui.DateTimePicker;

/**
 * 日期时间选择器的列选择监听：记下选中的值并刷新标题中的日期时间。
 */
public class DateTimePickerListener implements RadioGroup.OnCheckedChangeListener
{
    private final DateTimePicker picker;

    public DateTimePickerListener(DateTimePicker picker)
    {
        this.picker = picker;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The id is -1 when the group's check is cleared, so there is no button to read.
        if (checkedId == -1)
        {
            return;
        }
        String value = (String) group.findViewById(checkedId).getTag();
        switch (group.getId())
        {
        case 7974911 + 17:
            DateTimePicker.setYear(picker, value);
            break;
        case 7974911 + 18:
            DateTimePicker.setMonth(picker, value);
            break;
        case 7974911 + 19:
            DateTimePicker.setDay(picker, value);
            break;
        case 7974911 + 20:
            DateTimePicker.setHour(picker, value);
            break;
        case 7974911 + 21:
            DateTimePicker.setMinute(picker, value);
            break;
        default:
            // Groups outside the five columns leave the heading unchanged.
            return;
        }
        DateTimePicker.getDateText(picker).setText(picker.formatDateTime());
    }
}
