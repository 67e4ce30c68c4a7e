/*
 * Node creator for the entry list, type 1, whose layout id can be overridden. Binding records the
 * node's index on the page and hands the stored adapter to the view.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

public class EntryListNodeCreator extends NodeCreatorBase {
    /**
     * Set through setViewAdapter before binding; whatever is stored at bind time, including null,
     * is handed to the view.
     */
    public EntryListQs.ViewAdapter viewAdapter;

    public EntryListNodeCreator() {
    }

    public EntryListNodeCreator(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        // A layoutId of 0 selects the built-in default value.
        return layoutId == 0 ? 2130903337 : layoutId;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs page, View view, int index) {
        page.mEntryViewIndex = index;
        // A view of any other class is returned unchanged, though the index is still recorded.
        if (view instanceof EntryListQs) {
            ((EntryListQs) view).setViewAdapter(viewAdapter);
        }
        return view;
    }

    public void setViewAdapter(EntryListQs.ViewAdapter adapter) {
        viewAdapter = adapter;
    }
}
