package unnamed;

/**
 * Takes the frames that come in on the quote link, or on the news link: answers and pushes.
 */
public interface PushDataListener {

    /**
     * Takes a frame of the quote link (CommunicationManager).
     *
     * @param data holds the whole frame, head first (PacketHead), from offset
     */
    default void onReceiveData(byte[] data, int offset, int type, int length, int sessionType) {
    }

    /**
     * Takes a frame of the news link (NewsCommunicationManager).
     *
     * @param data holds the whole frame, head first, from 0
     */
    default void onPushData(byte[] data, int frameId, int pageId, int packageId, int length) {
    }

    void release();
}
