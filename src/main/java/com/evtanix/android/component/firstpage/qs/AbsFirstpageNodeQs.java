package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.FirstPageNodeEventListener;

/**
 * A node of the dynamic first page, the root of a node's layout: painted in the current theme,
 * with the page's listener for taps on its entries.
 */
public class AbsFirstpageNodeQs extends LinearLayout {
    protected FirstPageNodeEventListener eventListener;

    public AbsFirstpageNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        changeBackground();
    }

    public void changeBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_bg));
    }

    public void setNodeEventListener(FirstPageNodeEventListener listener) {
        eventListener = listener;
    }
}
