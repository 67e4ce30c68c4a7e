/*
 * Contract for one kind of page node. Type and layout id identify the node, and the other methods
 * decide whether it is needed, cacheable or missing from a layout, and how its view is bound.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

public interface NodeCreator {
    boolean addToLayout(LinearLayout nodeLayout, AbsFirstpageNodeQs node);

    View bindView(FirstpageNodeCreatorQs page, View view, int index);

    int getLayoutId();

    int getType();

    boolean isCacheable();

    boolean isNeeded(FirstpageNodeCreatorQs page);

    boolean isViewMissing(LinearLayout nodeLayout, AbsFirstpageNodeQs node);
}
