package com.mobvoi.android.wearable;

/**
 * Stand-in for the Mobvoi wearable SDK's message API, the phone's way to send a message to a watch:
 * the message reaches the watch stand-in (Watch) linked under the node id.
 */
public class MessageApi {

    /**
     * @return false when no watch is linked under the node id: the message is dropped
     */
    public static boolean sendMessage(String nodeId, String path, byte[] data) {
        Watch watch = Watch.find(nodeId);
        if (watch == null) {
            return false;
        }
        watch.replies.add(new MessageEvent(path, nodeId, data));
        return true;
    }
}
