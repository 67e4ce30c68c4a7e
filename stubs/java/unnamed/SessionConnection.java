// Stand-in for the embedded HTTP client's multiplexed connection: only the stream reset that
// DeferredWriteTask runs on it; the connection keeps the last reset code of each stream.
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SessionConnection {
    final Map<Integer, ResetCode> resets = new HashMap<Integer, ResetCode>();

    static void access$5200(SessionConnection connection, int streamId, ResetCode code) throws IOException {
        synchronized (connection) {
            connection.resets.put(streamId, code);
        }
    }
}
