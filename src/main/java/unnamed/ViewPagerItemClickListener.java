/*
 * Item click listener for the loop view pager whose onItemClick has an empty body, so clicks on
 * any item have no effect here.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomViewPagerQS;

public class ViewPagerItemClickListener implements LoopViewPager.ItemClickListener {
    final FirstPageCustomViewPagerQS pager;

    public ViewPagerItemClickListener(FirstPageCustomViewPagerQS pager) {
        this.pager = pager;
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
