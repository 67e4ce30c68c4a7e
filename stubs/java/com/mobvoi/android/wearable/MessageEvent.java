package com.mobvoi.android.wearable;

/**
 * Stand-in for the Mobvoi wearable SDK's MessageEvent: a message between the phone and a watch, its
 * path, the node that sent it and its bytes.
 */
public class MessageEvent {
    private final String path;
    private final String sourceNodeId;
    private final byte[] data;

    public MessageEvent(String path, String sourceNodeId, byte[] data) {
        this.path = path;
        this.sourceNodeId = sourceNodeId;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public byte[] getData() {
        return data;
    }
}
