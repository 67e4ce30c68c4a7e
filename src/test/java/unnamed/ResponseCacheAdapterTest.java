/*
 * Checks that ResponseCacheAdapter, used through the ResponseCacheHook interface, hands lookups
 * and cache writes to the wrapped java.net.ResponseCache with the very same arguments, and returns
 * that cache's objects unchanged.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResponseCacheAdapterTest
{
    @Test
    public void lookupAndWriteGoToTheResponseCache() throws Exception
    {
        URI uri = URI.create("http://127.0.0.1:18080/notice");
        Map<String, List<String>> headers = Collections.singletonMap("Accept", Collections.singletonList("*/*"));
        // openConnection only builds the connection object and sends nothing, so no server needs
        // to listen on that port.
        URLConnection connection = new URL(uri.toString()).openConnection();
        CacheResponse cached = new CacheResponse()
        {
            @Override
            public Map<String, List<String>> getHeaders()
            {
                return headers;
            }

            @Override
            public InputStream getBody()
            {
                return new ByteArrayInputStream(new byte[0]);
            }
        };
        CacheRequest writing = new CacheRequest()
        {
            @Override
            public OutputStream getBody()
            {
                return null;
            }

            @Override
            public void abort()
            {
            }
        };
        ResponseCacheHook hook = new ResponseCacheAdapter(new ResponseCache()
        {
            @Override
            public CacheResponse get(URI u, String method, Map<String, List<String>> h)
            {
                // The comparisons are by identity: the cache answers with its response only when
                // the adapter passes this same URI, the method "GET" and this same header map, not
                // copies; anything else gives null and the assertSame below fails.
                return u == uri && "GET".equals(method) && h == headers ? cached : null;
            }

            @Override
            public CacheRequest put(URI u, URLConnection c)
            {
                // Writes follow the same rule: only this URI and this connection object get the
                // request back.
                return u == uri && c == connection ? writing : null;
            }
        });

        assertSame(cached, hook.lookupCachedResponse(uri, "GET", headers));
        assertSame(writing, hook.beginCacheWrite(uri, connection));
    }
}
