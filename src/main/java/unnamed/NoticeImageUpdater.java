/*
 * Runnable that sets the pager's title text and, if there is an image URL and the image is not yet
 * shown, loads the image. A loaded bitmap is shown in place of the title, which is hidden.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;
import com.evtanix.android.theme.ThemeManager;

public class NoticeImageUpdater implements Runnable {
    final NoticeViewPagerQs pager;
    final String text;

    public NoticeImageUpdater(NoticeViewPagerQs pager, String text) {
        this.pager = pager;
        this.text = text;
    }

    @Override
    public void run() {
        // Null or empty text keeps the title that is already shown.
        if (!TextUtils.isEmpty(text)) {
            NoticeViewPagerQs.getTitleView(pager).setText(text);
        }
        // An image view that is already VISIBLE skips a second load.
        if (!TextUtils.isEmpty(NoticeViewPagerQs.getImageUrl(pager))
                && NoticeViewPagerQs.getImageView(pager).getVisibility() != View.VISIBLE) {
            // The pager itself is passed as the load listener, and a null bitmap leaves both views
            // as they are.
            Bitmap bitmap = ImageCacheLoader.getInstance().loadBitmap(pager.getContext(), NoticeViewPagerQs.getImageUrl(pager),
                    pager, true);
            if (bitmap != null) {
                NoticeViewPagerQs.getImageView(pager).setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                NoticeViewPagerQs.getImageView(pager).setVisibility(View.VISIBLE);
                NoticeViewPagerQs.getTitleView(pager).setVisibility(View.GONE);
            }
        }
    }
}
