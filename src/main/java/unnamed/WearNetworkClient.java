package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;

/**
 * One request of a watch on the app's quote link: its frame, page and text, sent under an instance id
 * of its own, and the watch node and path that its answer goes back to.
 */
public class WearNetworkClient implements PushDataListener {
    final String nodeId;
    final String path;
    final int instanceId;
    private final WearConnectionManager manager;
    private final int frameId;
    private final int pageId;
    private final String text;

    WearNetworkClient(WearConnectionManager manager, String nodeId, String path, int frameId, int pageId, String text,
                      int instanceId) {
        this.manager = manager;
        this.nodeId = nodeId;
        this.path = path;
        this.frameId = frameId;
        this.pageId = pageId;
        this.text = text;
        this.instanceId = instanceId;
    }

    void send() {
        MiddlewareProxy.request(frameId, pageId, instanceId, text);
    }

    /**
     * The answer, a whole frame head first, goes back to the watch.
     */
    @Override
    public void onReceiveData(byte[] data, int offset, int type, int length, int sessionType) {
        manager.answer(this, Arrays.copyOfRange(data, offset, offset + length));
    }

    @Override
    public void release() {
    }
}
