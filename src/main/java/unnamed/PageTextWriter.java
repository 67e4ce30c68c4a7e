package unnamed;

import java.util.Vector;

/**
 * Writes the text of a request frame, CRLF lines of key=value: the frame id, the ids of the frame's
 * page instances, then one block for each page request, opened by its page and instance id and
 * followed by the page's own lines.
 * <pre>
 * frameid=2201
 * pageids=11|12|
 * request=1264,11
 * (the page's lines)
 * </pre>
 */
public class PageTextWriter {
    private static final String CRLF = "\r\n";

    public static void appendFrameId(StringBuffer text, int frameId) {
        text.append("frameid=").append(frameId).append(CRLF);
    }

    public static void appendPageIdArray(StringBuffer text, int[] ids, boolean buffered, int frameId) {
        text.append("pageids=");
        for (int id : ids) {
            text.append(id).append('|');
        }
        text.append(CRLF);
    }

    public static void appendBufferPages(StringBuffer text, Vector<BufferedRequest> buffer, boolean buffered, int frameId) {
        appendBufferPagesWithPending(text, buffer, buffered, frameId, new Vector<Integer>());
    }

    /**
     * Lists the buffered instances, then the pending ones.
     */
    public static void appendBufferPagesWithPending(StringBuffer text, Vector<BufferedRequest> buffer, boolean buffered,
                                                    int frameId, Vector<Integer> pendingIds) {
        int[] ids = new int[buffer.size() + pendingIds.size()];
        for (int i = 0; i < buffer.size(); i++) {
            ids[i] = buffer.get(i).instanceId;
        }
        for (int i = 0; i < pendingIds.size(); i++) {
            ids[buffer.size() + i] = pendingIds.get(i);
        }
        appendPageIdArray(text, ids, buffered, frameId);
    }

    /**
     * @param instanceIds gets the instance id of each request written
     * @return the number of requests written
     */
    public static int appendRequests(StringBuffer text, Vector<BufferedRequest> requests, Vector<Integer> instanceIds) {
        for (BufferedRequest request : requests) {
            appendRequest(text, request.pageId, request.instanceId, request.text);
            instanceIds.add(request.instanceId);
        }
        return requests.size();
    }

    public static int appendPendingRequests(StringBuffer text, Vector<BufferedRequest> requests, Vector<Integer> instanceIds) {
        return appendRequests(text, requests, instanceIds);
    }

    public static void appendRequest(StringBuffer text, int pageId, int instanceId, String request) {
        text.append("request=").append(pageId).append(',').append(instanceId).append(CRLF);
        if (request != null && request.length() > 0) {
            text.append(request);
            if (!request.endsWith("\n")) {
                text.append(CRLF);
            }
        }
    }
}
