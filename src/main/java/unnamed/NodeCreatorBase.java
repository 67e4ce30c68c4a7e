package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

/**
 * Default creator behavior: not added directly, no bound view, always needed, cacheable, and
 * always treated as missing.
 */
public abstract class NodeCreatorBase implements NodeCreator {
    protected int layoutId;

    public NodeCreatorBase() {
    }

    public NodeCreatorBase(int i) {
        layoutId = i;
    }

    @Override
    public boolean addToLayout(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs) {
        return false;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs firstpageNodeCreatorQs, View view, int i) {
        return null;
    }

    @Override
    public boolean isNeeded(FirstpageNodeCreatorQs firstpageNodeCreatorQs) {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isViewMissing(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs) {
        return true;
    }
}
