package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The rows of a ColumnDragableTable. The table listens to its taps, long presses and touches, and
 * drags the columns of its rows sideways.
 */
public class ColumnDragableListView extends ListView {

    public ColumnDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A long press on a row.
     */
    public interface ItemLongClickListener {
        /**
         * @return true when the press was used
         */
        boolean onItemLongClick(View v, int position);
    }
}
