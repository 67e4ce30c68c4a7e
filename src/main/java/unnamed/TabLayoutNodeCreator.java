package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

/**
 * Tab layout node, type 102. It is never needed, never cached, and not inflated: it is the page layout's own
 * tab node, which the page keeps.
 */
public class TabLayoutNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 102;
    }

    @Override
    public int getLayoutId() {
        return 2130904771;
    }

    @Override
    public boolean isNeeded(FirstpageNodeCreatorQs page) {
        return false;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs page, View view, int index) {
        return page.tabEntry;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean isViewMissing(LinearLayout nodeLayout, AbsFirstpageNodeQs node) {
        nodeLayout.addView(node);
        return true;
    }
}
