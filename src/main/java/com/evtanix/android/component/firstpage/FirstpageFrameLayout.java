package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The dynamic first page's refreshable view: it holds the page's scroller with the nodes.
 */
public class FirstpageFrameLayout extends FrameLayout {

    public FirstpageFrameLayout(Context context) {
        super(context);
    }
}
