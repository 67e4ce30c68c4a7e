package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The entry list node: the adapter's entries, four a row; a tap goes to the page's node event
 * listener.
 */
public class EntryListQs extends AbsFirstpageNodeQs {
    private static final int COLUMNS = 4;
    private ViewAdapter adapter;

    public EntryListQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        LinearLayout row = null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                addView(row);
            }
            View item = adapter.getView(i, row);
            item.setOnClickListener(eventListener);
            row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Paints the node in the current theme, and its entries again with it.
     */
    @Override
    public void changeBackground() {
        super.changeBackground();
        if (adapter != null) {
            setViewAdapter(adapter);
        }
    }

    /**
     * The entries that the list shows, and the view of each.
     */
    public interface ViewAdapter {
        int getCount();

        View getView(int position, ViewGroup parent);
    }
}
