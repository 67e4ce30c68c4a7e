package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;

/**
 * The "new entry" node of the dynamic first page (type 29).
 */
public class NewEntryNode extends AbsFirstpageNodeQs {

    public NewEntryNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
