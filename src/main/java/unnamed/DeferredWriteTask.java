package unnamed;

import java.io.IOException;

/**
 * Named task that runs access$5200 on owner with the given index and request.
 */
class DeferredWriteTask extends NamedTask {
    final SessionConnection owner;
    final int index;
    final ResetCode request;

    DeferredWriteTask(SessionConnection connection, String str, int i, ResetCode code) {
        super(str);
        owner = connection;
        this.index = i;
        this.request = code;
    }

    @Override
    public void execute() {
        try {
            SessionConnection.access$5200(owner, index, request);
        } catch (IOException e) {
        }
    }
}
