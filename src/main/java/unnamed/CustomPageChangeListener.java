/*
 * Keeps a row of indicator dots in step with a ViewPager. Each time a page is selected, the dot
 * selected last is cleared and the dot for the new page is selected.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomQs;

public class CustomPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Index of the dot selected last; it starts at 0, so dot 0 is the one cleared on the first
     * selection.
     */
    int currentPosition;
    final FirstPageCustomQs customQs;
    final LinearLayout dotsLayout;

    public CustomPageChangeListener(FirstPageCustomQs customQs, LinearLayout dotsLayout) {
        this.customQs = customQs;
        this.dotsLayout = dotsLayout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is reduced modulo the banner count, so with 3 banners page 7 maps to dot 1.
        // An empty banner list throws ArithmeticException here, and dotsLayout needs at least that
        // many children.
        int dot = position % FirstPageCustomQs.getBannerViews(customQs).size();
        // The old dot is cleared before the new one is selected, so the same dot stays selected.
        dotsLayout.getChildAt(currentPosition).setSelected(false);
        dotsLayout.getChildAt(dot).setSelected(true);
        currentPosition = dot;
    }
}
