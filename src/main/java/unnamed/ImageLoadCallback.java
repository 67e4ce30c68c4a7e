/*
 * Image load listener that, once a download completes, asks TZCKZixunNodeQs to refresh the image
 * of the loader's node.
 */
package unnamed;

import com.evtanix.android.component.firstpage.qs.TZCKZixunNodeQs;

class ImageLoadCallback implements ImageCacheLoader.ImageLoadListener {
    final NodeImageLoader loader;

    ImageLoadCallback(NodeImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onBitmapDownloadComplete() {
        TZCKZixunNodeQs.refreshImage(loader.node);
    }
}
