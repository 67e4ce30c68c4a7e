/*
 * Reports every scroll position change to one listener. The listener can be set or replaced at any
 * time, and it gets the new and old offsets.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The dynamic first page's scroller; it tells its listener each scroll.
 */
public class FirstpageVerticalScroller extends ScrollView {
    private ScrollViewListener listener;

    public FirstpageVerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView handles the change first, then the listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls that happen before a listener is set are not reported.
        if (listener != null) {
            listener.onFirstPageScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onFirstPageScrollChanged(int l, int t, int oldl, int oldt);
    }
}
