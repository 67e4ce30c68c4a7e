package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.plat.android.R;

/**
 * The first page's new-hand icon: opens the new-hand page (R.string.firstpage_newhand_url) in the
 * app's browser.
 */
public class AdImageClickListener implements View.OnClickListener {
    final FirstPageDynamicQs page;

    public AdImageClickListener(FirstPageDynamicQs page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        PageRouter.getInstance().openPage(page.getResources().getString(R.string.firstpage_newhand_url),
                page.getResources().getString(R.string.firstpage_newhand_title));
    }
}
