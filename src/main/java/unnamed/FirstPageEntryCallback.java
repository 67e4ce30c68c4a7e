package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.plat.android.R;

/**
 * Told by FirstPageEntryManager that the entries have changed: the page's entry list node (at
 * mEntryViewIndex among the nodes) shows them again.
 */
public class FirstPageEntryCallback {
    private final FirstPageDynamicQs page;

    public FirstPageEntryCallback(FirstPageDynamicQs page) {
        this.page = page;
    }

    public void onEntriesChanged() {
        View node = ((ViewGroup) page.getRefreshableView().findViewById(R.id.firstpage_nodes)).getChildAt(page.mEntryViewIndex);
        if (node instanceof EntryListQs) {
            ((EntryListQs) node).setViewAdapter(FirstPageEntryManager.getInstance());
        }
    }
}
