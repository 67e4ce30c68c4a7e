package unnamed;

/**
 * What MiddlewareProxy.executorAction is given: the kind of action (1 = go to a frame) and the
 * frame id it is about.
 */
public class RequestBase {
    private final int type;
    private final int frameId;

    public RequestBase(int type, int frameId) {
        this.type = type;
        this.frameId = frameId;
    }

    public int getType() {
        return type;
    }

    public int getFrameId() {
        return frameId;
    }
}
