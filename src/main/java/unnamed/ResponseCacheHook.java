package unnamed;

import com.squareup.okhttp.ResponseSource;
import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.Map;

public interface ResponseCacheHook {
	public void track(ResponseSource source);
	public void refreshCachedResponse(CacheResponse response, HttpURLConnection connection);
	public CacheResponse lookupCachedResponse(URI uri, String requestMethod, Map requestHeaders) throws IOException;
	public CacheRequest beginCacheWrite(URI uri, URLConnection connection) throws IOException;
	public void clearCache();
}
