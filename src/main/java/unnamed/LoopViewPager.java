package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The icon banner's pager, paged round by IconPagerController, which tells these listeners of a
 * tap on a picture and of the page changes, by the picture's index.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface PageListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);
    }
}
