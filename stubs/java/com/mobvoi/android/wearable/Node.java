package com.mobvoi.android.wearable;

/**
 * Stand-in for the Mobvoi wearable SDK's Node: a watch linked to the phone, known by its id.
 */
public class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
