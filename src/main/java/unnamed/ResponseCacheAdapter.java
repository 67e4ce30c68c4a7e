/*
 * Wraps a java.net.ResponseCache so it can act as a ResponseCacheHook. Cache writes and lookups go
 * straight to the wrapped cache's put and get with the same arguments, while clearing, tracking
 * and refreshing do nothing.
 */
package unnamed;

import com.squareup.okhttp.ResponseSource;
import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Map;

/**
 * Adapts {@code ResponseCache} to {@code ResponseCacheHook}. 
 */
public final class ResponseCacheAdapter implements ResponseCacheHook {
    private final ResponseCache cache;

    public ResponseCacheAdapter(ResponseCache cache) {
        this.cache = cache;
    }

    @Override public CacheRequest beginCacheWrite(URI uri, URLConnection urlConnection) throws IOException {
        return cache.put(uri, urlConnection);
    }

    @Override public CacheResponse lookupCachedResponse(URI uri, String requestMethod, Map requestHeaders) throws IOException {
        return cache.get(uri, requestMethod, requestHeaders);
    }

    /**
     * ResponseCache offers only get and put, so entries already stored in the wrapped cache stay
     * in place.
     */
    @Override public void clearCache() {
        // unsupported
    }

    @Override public void track(ResponseSource source) {
        // unsupported
    }

    /**
     * The stored entry is not updated here; the wrapped cache keeps whatever put last recorded.
     */
    @Override public void refreshCachedResponse(CacheResponse cacheResponse, HttpURLConnection httpUrlConnection) {
        // unsupported
    }
}
