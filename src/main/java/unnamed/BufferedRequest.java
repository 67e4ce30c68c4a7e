package unnamed;

/**
 * A page's request kept with the other requests of its frame, sent again with them.
 */
public class BufferedRequest {
    int frameId;
    int pageId;
    int instanceId;
    String text;

    public BufferedRequest(int frameId, int pageId, int instanceId, String text) {
        this.frameId = frameId;
        this.pageId = pageId;
        this.instanceId = instanceId;
        this.text = text;
    }
}
