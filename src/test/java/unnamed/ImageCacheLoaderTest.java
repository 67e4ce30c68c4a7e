/*
 * Checks that ImageCacheLoader answers first asynchronously and then from memory and from a file
 * named by the hex of the URL's `hashCode()` under `cacheDir/images`. The PNG is served from a
 * temporary folder, and after the server stops each further result must come from one of the two
 * caches. Deleting or planting the cache file separates the memory tier from the file tier.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheLoaderTest {
    private static final String URL = "http://127.0.0.1:18080/vip.png";
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void aPictureIsDownloadedOnlyWhenAskedThenTakenFromMemoryAndFromTheFileCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageCacheLoader cache = ImageCacheLoader.getInstance();
        File png = new File("stubs/data/http/firstpage/vip.png");
        // The fixture PNG is copied into the temporary folder that HttpStandIn serves, so URL
        // resolves to it.
        Files.copy(png.toPath(), new File(data.getRoot(), "vip.png").toPath());
        HttpStandIn http = HttpStandIn.start(data.getRoot());
        try {
            CountDownLatch done = new CountDownLatch(1);
            // Both calls return null at once; one is made with the last argument false and one
            // with true, and the one-count latch opens when a callback fires.
            assertNull(cache.getBitmap(context, URL, done::countDown, false));
            assertNull(cache.getBitmap(context, URL, done::countDown, true));
            CommunicationManagerTest.await(() -> done.getCount() == 0);
        } finally {
            http.stop();
        }
        Bitmap memory = cache.getBitmap(context, URL, null, false);
        assertNotNull(memory);
        // Deleting the file and still getting the same object proves the answer came from memory,
        // not from disk.
        File kept = new File(context.getCacheDir(), "images/" + Integer.toHexString(URL.hashCode()));
        assertTrue(kept.delete());
        assertSame(memory, cache.getBitmap(context, URL, null, false));

        // A URL not yet loaded misses memory and, with no file and the last argument false,
        // returns null.
        String other = URL + "?copy";
        assertNull(cache.getBitmap(context, other, null, false));
        // A file planted under the new URL's hash name is then found by `loadBitmap` with no
        // server running.
        Files.copy(png.toPath(), new File(kept.getParentFile(), Integer.toHexString(other.hashCode())).toPath());
        assertNotNull(cache.loadBitmap(context, other, null, false));
    }
}
