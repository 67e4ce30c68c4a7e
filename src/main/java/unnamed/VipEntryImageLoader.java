/*
 * Runnable that loads the view's image URL through ImageCacheLoader and stores the returned bitmap
 * on the view. When that bitmap is not null, it passes through ThemeManager.getTransformedBitmap
 * and is shown in the view's image view.
 */
package unnamed;

import com.evtanix.android.component.firstpage.qs.VIPEntryNodeQsYunYing;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;

public class VipEntryImageLoader implements Runnable {
    final VIPEntryNodeQsYunYing view;

    public VipEntryImageLoader(VIPEntryNodeQsYunYing view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A null URL skips the load, but an empty one is still passed on.
        if (VIPEntryNodeQsYunYing.getImageUrl(view) != null) {
            // The stored bitmap is overwritten even when the result is null, and the view itself
            // is passed as the load listener.
            VIPEntryNodeQsYunYing.setBitmap(view, ImageCacheLoader.getInstance().loadBitmap(HexinApplication.getInstance(),
                    VIPEntryNodeQsYunYing.getImageUrl(view), view, true));
            if (VIPEntryNodeQsYunYing.getBitmap(view) != null) {
                VIPEntryNodeQsYunYing.getImageView(view)
                        .setImageBitmap(ThemeManager.getTransformedBitmap(VIPEntryNodeQsYunYing.getBitmap(view)));
            }
        }
    }
}
