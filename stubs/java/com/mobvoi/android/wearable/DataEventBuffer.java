package com.mobvoi.android.wearable;

/**
 * Stand-in for the Mobvoi wearable SDK's DataEventBuffer, the changed data items handed to a
 * listener service; the watch stand-in shares no data items, so it holds none.
 */
public class DataEventBuffer {
}
