/*
 * Node creator for type 29. Binding stores the given view on the page as mNewEntry and returns it,
 * and a view of any other class throws ClassCastException.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.NewEntryNode;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

public class NewEntryNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 29;
    }

    @Override
    public int getLayoutId() {
        return 2130903344;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs page, View view, int index) {
        page.mNewEntry = (NewEntryNode) view;
        return page.mNewEntry;
    }
}
