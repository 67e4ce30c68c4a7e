/*
 * Builds a banner that loops. init adds one dot per picture to the dot row, sets an adapter whose
 * count is the picture count times ROUNDS, listens for page changes and jumps to the middle
 * position. A pager position maps to its picture by position modulo the picture count, so the page
 * and click listeners get picture indexes rather than positions. The dots follow the selected
 * picture. Both listeners are read at each event, so they may be set before or after init.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

/**
 * A banner of pictures that pages round: after the last picture comes the first again, either
 * way. The pager holds the pictures many times over and starts in the middle; a dot per picture
 * shows the current one.
 */
public class IconPagerController implements ViewPager.OnPageChangeListener {
    /**
     * Copies of the picture list in the pager. With 3 pictures the adapter counts 3000 positions
     * and starts at 1500, so about 1500 swipes are needed to reach either end.
     */
    private static final int ROUNDS = 1000;

    private final Context context;
    private final ViewPager pager;
    private final LinearLayout dotLayout;
    private final int dotSize;
    private final int dotMargin;
    private final int[] drawableResIds;
    private LoopViewPager.ItemClickListener itemClickListener;
    private LoopViewPager.PageListener pageListener;

    /**
     * @param dotSize   a dot's size in dp
     * @param dotMargin the room between two dots in dp
     */
    public IconPagerController(Context context, ViewPager pager, LinearLayout dotLayout, int dotSize, int dotMargin,
            int[] drawableResIds) {
        this.context = context;
        this.pager = pager;
        this.dotLayout = dotLayout;
        this.dotSize = dotSize;
        this.dotMargin = dotMargin;
        this.drawableResIds = drawableResIds;
    }

    public void init() {
        // Dot size and margin are in dp, and multiplying by the density gives pixels. For example,
        // 6 dp at density 2.0 gives 12 px, with the int cast truncating.
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < drawableResIds.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(R.drawable.banner_pound_normal);
            dot.setSelected(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (dotSize * density),
                    (int) (dotSize * density));
            // The first dot gets no left margin, so margins fall only between dots.
            if (i > 0) {
                params.leftMargin = (int) (dotMargin * density);
            }
            dotLayout.addView(dot, params);
        }
        pager.setAdapter(new LoopAdapter());
        pager.addOnPageChangeListener(this);
        // The start is length*1000/2, which equals length*500 and is a multiple of the picture
        // count. It shows picture 0, matching the dot selected first.
        pager.setCurrentItem(drawableResIds.length * ROUNDS / 2, false);
    }

    public void setItemClickListener(LoopViewPager.ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPageListener(LoopViewPager.PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (pageListener != null) {
            // The raw position is reduced to a picture index. With 3 pictures, position 1502 is
            // reported as picture 2.
            pageListener.onPageScrolled(position % drawableResIds.length, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot at the picture index is selected and every other dot is cleared; init made one
        // dot per picture.
        int index = position % drawableResIds.length;
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setSelected(i == index);
        }
        if (pageListener != null) {
            pageListener.onPageSelected(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    private class LoopAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return drawableResIds.length * ROUNDS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.FIT_XY);
            picture.setImageResource(drawableResIds[position % drawableResIds.length]);
            // The tag holds the picture index, not the position, so onClick reports 0 to length-1.
            picture.setTag(position % drawableResIds.length);
            picture.setOnClickListener(this);
            container.addView(picture);
            return picture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View picture) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(picture, (Integer) picture.getTag());
            }
        }
    }
}
