package unnamed;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomViewPagerQS;

/**
 * Page listener for the loop view pager in which all three callbacks are empty, so scroll and
 * selection events have no effect here.
 */
public class ViewPagerPageListener implements LoopViewPager.PageListener {
    final FirstPageCustomViewPagerQS pager;

    public ViewPagerPageListener(FirstPageCustomViewPagerQS pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
