/*
 * Runnable that loads a node's image through ImageCacheLoader. When a bitmap comes back, it passes
 * through ThemeManager.getTransformedBitmap and is shown. ImageLoadCallback is handed over so that
 * the node refreshes its image when a download completes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.evtanix.android.component.firstpage.qs.TZCKZixunNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;

public class NodeImageLoader implements Runnable {
    final TZCKZixunNodeQs node;

    public NodeImageLoader(TZCKZixunNodeQs node) {
        this.node = node;
    }

    public void run() {
        // An invalid URL skips loading and leaves the image view as it is.
        if (node.isValidImageUrl(TZCKZixunNodeQs.getImageUrl(node))) {
            Bitmap bitmap = ImageCacheLoader.getInstance().loadBitmap(HexinApplication.getInstance(), TZCKZixunNodeQs.getImageUrl(node),
                    new ImageLoadCallback(this), true);
            // A null bitmap leaves the image view untouched here.
            if (bitmap != null) {
                TZCKZixunNodeQs.getImageView(node).setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                TZCKZixunNodeQs.getImageView(node).setVisibility(View.VISIBLE);
            }
        }
    }
}
