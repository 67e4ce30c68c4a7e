package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.TaskScheduler;

/**
 * The tabs at the foot of the dynamic first page (type 102): one tab a label of
 * R.array.firstpage_tab_labels, and the chosen tab's text from the app's server
 * (R.string.firstpage_tab_url and the tab's index), fetched when the tabs are shown, when a tab
 * is chosen and when the page is refreshed.
 */
public class FirstPageTabLayout extends AbsFirstpageNodeQs implements View.OnClickListener {
    private LinearLayout tabs;
    private TextView content;
    private int selected;

    public FirstPageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabs = (LinearLayout) findViewById(R.id.firstpage_tabs);
        content = (TextView) findViewById(R.id.firstpage_tab_content);
        String[] labels = getResources().getStringArray(R.array.firstpage_tab_labels);
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.firstpage_tab_text));
            tab.setSelected(i == 0);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onRefresh();
    }

    @Override
    public void onClick(View tab) {
        selected = (Integer) tab.getTag();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == selected);
        }
        onRefresh();
    }

    /**
     * Fetches the chosen tab's text again; it is shown (none when it can't be loaded) if that tab is
     * still the chosen one.
     */
    public void onRefresh() {
        final int tab = selected;
        final String url = getResources().getString(R.string.firstpage_tab_url) + tab;
        TaskScheduler.getInstance().execute(() -> {
            String text = HexinUtils.requestJsonString(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (tab == selected) {
                    content.setText(text);
                }
            });
        });
    }
}
