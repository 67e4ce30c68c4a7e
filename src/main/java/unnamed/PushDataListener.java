package unnamed;

/**
 * Takes the frames that come in on the quote link: answers and pushes.
 */
public interface PushDataListener {

    /**
     * @param data holds the whole frame, head first (PacketHead), from offset
     */
    void onReceiveData(byte[] data, int offset, int type, int length, int sessionType);

    void release();
}
