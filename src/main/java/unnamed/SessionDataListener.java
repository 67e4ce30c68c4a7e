package unnamed;

/**
 * Takes each frame a session reads.
 */
public interface SessionDataListener {

    /**
     * A session of the news link (NewsSocket) gives the whole frame, its frame, page and package ids
     * and its length instead.
     *
     * @param data holds the whole frame, head first, from offset
     * @param type the frame's type
     */
    void onSessionData(byte[] data, int offset, int type, int length, int sessionType);
}
