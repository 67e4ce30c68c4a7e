/*
 * Runnable that moves a ViewPager forward by one page and then reposts itself on the owner's
 * handler every 3000 ms.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomQs;

public class AutoScrollTask implements Runnable {
    final FirstPageCustomQs customQs;
    final ViewPager pager;

    public AutoScrollTask(FirstPageCustomQs customQs, ViewPager pager) {
        this.customQs = customQs;
        this.pager = pager;
    }

    @Override
    public void run() {
        int currentItem = pager.getCurrentItem();
        // With 4 pages, item 3 wraps back to 0, while item 1 moves on to 2.
        if (currentItem == pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(currentItem + 1);
        }
        // Each run schedules the next one, so a single post starts an ongoing cycle on this
        // handler.
        customQs.handler.postDelayed(this, 3000);
    }
}
