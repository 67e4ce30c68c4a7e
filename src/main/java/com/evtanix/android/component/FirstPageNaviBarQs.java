package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The first page's own title bar, shown across the shared title bar; painted in the current theme.
 */
public class FirstPageNaviBarQs extends LinearLayout {

    public FirstPageNaviBarQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        changeBackground();
    }

    public void changeBackground() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_navibar_bg));
    }
}
