package unnamed;

import com.evtanix.plat.android.CommunicationService;
import com.mobvoi.android.wearable.MessageApi;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The watches that use the app's quote link, by node id, and their requests under way: a request
 * goes out as a page's does, and its answer goes back to the watch that sent it while it is still
 * linked.
 */
public class WearConnectionManager {
    private static final String TAG = "AM_WEAR";
    /** Watch requests take negative instance ids, which no page has. */
    private static final AtomicInteger nextInstanceId = new AtomicInteger();
    private final Set<String> nodes = ConcurrentHashMap.newKeySet();
    private final Map<Integer, WearNetworkClient> clients = new ConcurrentHashMap<Integer, WearNetworkClient>();

    /**
     * @param data UTF-8 lines: frameid=, pageid=, then the request's own lines
     * @return the request, or null when the frame or page id is missing
     */
    public WearNetworkClient createNetworkClient(String nodeId, String path, byte[] data) {
        int frameId = 0;
        int pageId = 0;
        StringBuilder text = new StringBuilder();
        for (String line : new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8).split("\r?\n")) {
            try {
                if (line.startsWith("frameid=")) {
                    frameId = Integer.parseInt(line.substring(8).trim());
                } else if (line.startsWith("pageid=")) {
                    pageId = Integer.parseInt(line.substring(7).trim());
                } else if (!line.isEmpty()) {
                    text.append(line).append("\r\n");
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (frameId == 0 || pageId == 0) {
            return null;
        }
        return new WearNetworkClient(this, nodeId, path, frameId, pageId, text.toString(),
                nextInstanceId.decrementAndGet());
    }

    /**
     * Sends the watch's request on the quote link; the answer comes back through the client.
     */
    public void request(String nodeId, WearNetworkClient client) {
        nodes.add(nodeId);
        clients.put(client.instanceId, client);
        CommunicationService.getInstance().addDataListener(client.instanceId, client);
        client.send();
    }

    /**
     * Sends the answer back on the request's path, to its watch if that is still linked.
     */
    void answer(WearNetworkClient client, byte[] frame) {
        if (clients.remove(client.instanceId) == null) {
            return;
        }
        CommunicationService.getInstance().removeDataListener(client.instanceId);
        if (nodes.contains(client.nodeId) && !MessageApi.sendMessage(client.nodeId, client.path, frame)) {
            Logger.error(TAG, "WearConnectionManager: watch " + client.nodeId + " is gone");
        }
    }

    public void removeNode(String nodeId) {
        nodes.remove(nodeId);
    }

    public boolean hasNode() {
        return !nodes.isEmpty();
    }

    /**
     * Stops waiting for the answers under way.
     */
    public void release() {
        for (Integer instanceId : clients.keySet()) {
            CommunicationService.getInstance().removeDataListener(instanceId);
        }
        clients.clear();
    }
}
