package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;
import com.evtanix.android.theme.ThemeManager;

/**
 * Sets the title and, once the image loads, swaps the title for the image.
 */
public class NoticeImageUpdater implements Runnable {
    final NoticeViewPagerQs pager;
    final String text;

    public NoticeImageUpdater(NoticeViewPagerQs pager, String text) {
        this.pager = pager;
        this.text = text;
    }

    @Override
    public void run() {
        // An empty text keeps the current title.
        if (!TextUtils.isEmpty(text)) {
            NoticeViewPagerQs.getTitleView(pager).setText(text);
        }
        // Loads only when a URL exists and the image is not yet VISIBLE, so a shown image is not
        // fetched again.
        if (!TextUtils.isEmpty(NoticeViewPagerQs.getImageUrl(pager))
                && NoticeViewPagerQs.getImageView(pager).getVisibility() != 0) {
            // The pager is passed as the load listener. A null return leaves the title in place.
            Bitmap bitmap = ImageCacheLoader.getInstance().loadBitmap(pager.getContext(), NoticeViewPagerQs.getImageUrl(pager),
                    pager, true);
            if (bitmap != null) {
                Bitmap transformedBitmap = ThemeManager.getTransformedBitmap(bitmap);
                NoticeViewPagerQs.getImageView(pager).setImageBitmap(transformedBitmap);
                // The image becomes VISIBLE (0) and the title GONE (8).
                NoticeViewPagerQs.getImageView(pager).setVisibility(0);
                NoticeViewPagerQs.getTitleView(pager).setVisibility(8);
            }
        }
    }
}
