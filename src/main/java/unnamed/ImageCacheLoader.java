package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.evtanix.util.HexinUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's pictures from the web: kept in memory and in the app's cache folder, downloaded in
 * the background when asked to.
 */
public class ImageCacheLoader {
    private static final String TAG = "ImageCacheLoader";
    private static final ImageCacheLoader instance = new ImageCacheLoader();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(64);

    public static ImageCacheLoader getInstance() {
        return instance;
    }

    /**
     * @param listener told on the UI thread once a download has put the picture in the cache
     * @param download whether to download the picture when it is not cached
     * @return the cached picture, or null when there is none (yet)
     */
    public Bitmap getBitmap(Context context, String url, ImageLoadListener listener, boolean download) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            bitmap = readFile(cacheFile(context, url));
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        if (bitmap == null && download) {
            TaskScheduler.getInstance().execute(() -> {
                if (fetch(context, url) && listener != null) {
                    new Handler(Looper.getMainLooper()).post(listener::onBitmapDownloadComplete);
                }
            });
        }
        return bitmap;
    }

    /**
     * getBitmap under the name the first page's nodes use.
     */
    public Bitmap loadBitmap(Context context, String url, ImageLoadListener listener, boolean download) {
        return getBitmap(context, url, listener, download);
    }

    private boolean fetch(Context context, String url) {
        byte[] bytes = HexinUtils.requestBytes(url);
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            Logger.error(TAG, "no picture from " + url);
            return false;
        }
        File file = cacheFile(context, url);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Logger.error(TAG, "picture not kept: " + e);
        }
        memory.put(url, bitmap);
        return true;
    }

    private static Bitmap readFile(File file) {
        // Read as a plain stream, not by the file's descriptor.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static File cacheFile(Context context, String url) {
        return new File(new File(context.getCacheDir(), "images"), Integer.toHexString(url.hashCode()));
    }

    public interface ImageLoadListener {
        void onBitmapDownloadComplete();
    }
}
