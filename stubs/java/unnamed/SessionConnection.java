// Stand-in for the embedded HTTP client's multiplexed connection: only the stream reset that
// DeferredWriteTask writes on it later; the connection keeps the last reset code of each stream.
package unnamed;

import com.squareup.okhttp.internal.spdy.ErrorCode;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SessionConnection {
    final Map<Integer, ErrorCode> resets = new HashMap<Integer, ErrorCode>();

    static void writeStreamReset(SessionConnection connection, int streamId, ErrorCode code) throws IOException {
        synchronized (connection) {
            connection.resets.put(streamId, code);
        }
    }
}
