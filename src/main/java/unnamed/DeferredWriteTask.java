package unnamed;

import com.squareup.okhttp.internal.NamedRunnable;
import com.squareup.okhttp.internal.spdy.ErrorCode;
import java.io.IOException;

/**
 * Named task that writes a stream's reset (its stream id and error code) on the connection later.
 */
class DeferredWriteTask extends NamedRunnable {
    final SessionConnection owner;
    final int streamId;
    final ErrorCode errorCode;

    DeferredWriteTask(SessionConnection connection, String name, int streamId, ErrorCode errorCode) {
        super(name);
        owner = connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public void execute() {
        try {
            SessionConnection.writeStreamReset(owner, streamId, errorCode);
        } catch (IOException e) {
        }
    }
}
