package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * A row that shows one name, such as a question of the feedback list.
 */
public class TitleItem extends TextView {

    public TitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNameValue(String name) {
        setText(name);
    }

    public void initTheme() {
        setTextColor(ThemeManager.getColor(getContext(), R.color.text_main));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_bg));
    }
}
