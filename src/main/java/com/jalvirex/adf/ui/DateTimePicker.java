/*
 * Builds a vertical view with a header text above a row of five scrolling radio-button columns for
 * year, month, day, hour and minute. Five string fields hold the current selection and start from
 * the current Calendar time. formatDateTime joins those fields into the header text. init must
 * fill the fields before buildLayout runs, because buildLayout reads them for the initial header.
 * Every column RadioGroup shares one checked-change listener, a DateTimePickerListener built with
 * this picker. The static getDateText and set methods reach the header and fields through a picker
 * argument.
 */
package com.jalvirex.adf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.adf.config.CommonUtils;

import java.util.Calendar;

import unnamed.DateTimePickerListener;

/**
 * 日期时间选择器，一个5列的选择器，用于选择日期时分信息。
 */
public class DateTimePicker extends LinearLayout{
    /**
     * Fixed IDs for the five column RadioGroups. Each column gets a different value, so the groups
     * can be told apart by getId().
     */
    private final int yearId = 7974911+17;
    private final int monthId = 7974911+18;
    private final int dayId = 7974911+19;
    private final int hourId = 7974911+20;
    private final int minuteId = 7974911+21;

    private TextView dateText = null;
    /**
     * Values are kept as strings. init passes month, day, hour and minute through padLeft with
     * width 2 and '0', so formatDateTime can concatenate them directly.
     */
    private String year="";
    private String month= "";
    private String day= "";
    private String hour= "";
    private String minute= "";
    /**
     * Created in the field initializer, which runs before any constructor body, so it already
     * exists when init builds the columns and attaches it to each group.
     */
    private android.widget.RadioGroup.OnCheckedChangeListener checkedListener = new DateTimePickerListener(this);

    public DateTimePicker(Context context) {
        super(context);
        // Only the one-argument constructor sets layout params itself. The attribute-set
        // constructor leaves them to its superclass and the attributes.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);

        Calendar calendar = Calendar.getInstance();
        this.year = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; January gives 0 + 1 = 1 before padding.
        this.month = CommonUtils.padLeft("" + (calendar.get(Calendar.MONTH) + 1), 2, '0');
        this.day = CommonUtils.padLeft("" + calendar.get(Calendar.DAY_OF_MONTH), 2, '0');
        // HOUR_OF_DAY gives 0 to 23, the same range as the hour column.
        this.hour = CommonUtils.padLeft("" + calendar.get(Calendar.HOUR_OF_DAY), 2, '0');
        this.minute = CommonUtils.padLeft("" + calendar.get(Calendar.MINUTE), 2, '0');

        // Must follow the field assignments, because buildLayout writes formatDateTime() into the
        // header text.
        this.buildLayout();
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * 创建一个手机上下滑动时的选项列
     * @param start 起始值
     * @param end 结束值
     * @param label 显示的标签，如年份后面的"年"字
     * @param id 控件ID
     */
    private LinearLayout createColumn(int start, int end, String label, int id){
        // A RadioGroup allows at most one checked item per column. It is returned as a
        // LinearLayout, since RadioGroup extends LinearLayout.
        RadioGroup columnContainer = new RadioGroup(getContext());
        columnContainer.setId(id);
        columnContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        columnContainer.setOrientation(LinearLayout.VERTICAL);
        columnContainer.setBackgroundColor(Color.rgb(219, 211, 222));
        columnContainer.setOnCheckedChangeListener(this.checkedListener);
        // One params object, 35 px high, is shared by every button in the column.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 35);

        // The range is inclusive, giving end - start + 1 buttons; for example, 0 to 59 yields 60
        // minute buttons.
        for(int index = start; index <= end; index++){
            RadioButton item = new RadioButton(getContext());
            item.setLayoutParams(layoutParams);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            // The tag holds the padded number alone, while the text appends the label. For
            // example, index 3 in the month column shows the padded number followed by " 月".
            item.setTag(CommonUtils.padLeft("" + index, 2, '0'));
            item.setText(CommonUtils.padLeft("" + index, 2, '0') + label);
            // A transparent button drawable hides the radio circle, so only the centred text shows
            // as the tap target.
            item.setButtonDrawable(android.R.color.transparent);
            item.setPadding(0, 0, 0, 0);

            columnContainer.addView(item);
        }

        return columnContainer;
    }

    /**
     * 将控件放进滚动容器中，这样高度可以固定。
     * @param view 要放进容器的控件
     */
    private ScrollView wrapInScrollView(View view){
        // Height is fixed at 260 px with weight 1. Each column scrolls within that height, and the
        // five columns share the row's leftover width.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 260, 1);
        ScrollView container = new ScrollView(getContext());
        container.setLayoutParams(layoutParams);
        container.setVerticalScrollBarEnabled(false);
        container.addView(view);
        container.setPadding(2, 0, 2, 0);

        return container;
    }

    /**
     * 供选择监听器访问内部状态的静态方法
     */
    public static TextView getDateText(DateTimePicker picker){
        return picker.dateText;
    }

    public static String setYear(DateTimePicker picker, String year){
        picker.year = year;
        return year;
    }

    public static String setMonth(DateTimePicker picker, String month){
        picker.month = month;
        return month;
    }

    /**
     * 构建UI布局
     */
    private void buildLayout(){
        LinearLayout.LayoutParams textLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 40);
        this.dateText = new TextView(getContext());
        this.dateText.setLayoutParams(textLayoutParams);
        this.dateText.setTextColor(Color.WHITE);
        // Uses the values set by init. No radio button is checked at this point.
        this.dateText.setText(this.formatDateTime());
        this.dateText.setTextSize(20);
        this.dateText.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout columnContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        columnContainer.setLayoutParams(layoutParams);
        columnContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnContainer.setPadding(5, 0, 5, 0);
        columnContainer.setBackgroundDrawable(this.createBackground());

        // The order of addView calls fixes the left-to-right order: year, month, day, hour,
        // minute. The year column spans from 90 years before to 100 years after
        // CommonUtils.getCurrentYear(), 191 buttons in all.
        columnContainer.addView(this.wrapInScrollView(this.createColumn(CommonUtils.getCurrentYear() - 90, CommonUtils.getCurrentYear() + 100, " 年", this.yearId)));
        columnContainer.addView(this.wrapInScrollView(this.createColumn(1, 12, " 月", this.monthId)));
        // The day column always holds 1 to 31, whatever month is chosen.
        columnContainer.addView(this.wrapInScrollView(this.createColumn(1, 31, " 日", this.dayId)));
        // Hour and minute columns get empty labels, so their text is just the padded number.
        columnContainer.addView(this.wrapInScrollView(this.createColumn(0, 23, "", this.hourId)));
        columnContainer.addView(this.wrapInScrollView(this.createColumn(0, 59, "", this.minuteId)));

        this.addView(this.dateText);
        this.addView(columnContainer);
    }

    private Drawable createBackground(){
        // Vertical gradient from grey through a light tone back to grey, drawn behind the column
        // row.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.rgb(131,140, 139), Color.rgb(242,234, 246), Color.rgb(131,140, 139) } );
    }

    /**
     * Like the other static setters, it stores the value and returns it unchanged. It does not
     * refresh dateText.
     */
    public static String setDay(DateTimePicker picker, String day){
        picker.day = day;
        return day;
    }

    public static String setHour(DateTimePicker picker, String hour){
        picker.hour = hour;
        return hour;
    }

    public static String setMinute(DateTimePicker picker, String minute){
        picker.minute = minute;
        return minute;
    }

    /**
     * 格式化日期时间字符串。结果如：2012-12-01    14:55
     * @return 日期时间字符串
     */
    public String formatDateTime(){
        // Four spaces separate the date from the time. The fields are joined exactly as stored.
        return year + "-" + month + "-" + day + "    " + hour + ":" + minute;
    }
}
