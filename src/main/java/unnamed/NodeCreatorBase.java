/*
 * Default node creator behavior that subclasses override one method at a time. By default it adds
 * nothing to the layout and binds no view, and the node counts as needed, cacheable and missing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

public abstract class NodeCreatorBase implements NodeCreator {
    /**
     * A value of 0 means no override, and creators such as AdsNodeCreator then fall back to their
     * own default.
     */
    protected int layoutId;

    public NodeCreatorBase() {
    }

    public NodeCreatorBase(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public boolean addToLayout(LinearLayout nodeLayout, AbsFirstpageNodeQs node) {
        return false;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs page, View view, int index) {
        return null;
    }

    @Override
    public boolean isNeeded(FirstpageNodeCreatorQs page) {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isViewMissing(LinearLayout nodeLayout, AbsFirstpageNodeQs node) {
        // Returning true unconditionally makes the view count as missing from any layout.
        return true;
    }
}
