package unnamed;

import java.util.Vector;

/**
 * A request waiting in a session's send queue, and the record of it once sent.
 */
public class RequestPackage {
    private int frameId;
    private int requestId;
    private Vector<Integer> pageIds;
    private int pageId;
    private int requestType;
    private int encodeType;
    private boolean autoRequest;
    private boolean needWaitDialog;
    private boolean waitAck;
    private int pageCount;
    private String text;
    private boolean kline;
    private byte[] data;
    private int packageId;

    /**
     * @return the page instance that asked, the first of the request's page ids, whose answers it
     * gets; 0 when there is none
     */
    public int getListenerId() {
        return pageIds == null || pageIds.isEmpty() ? 0 : pageIds.get(0);
    }

    /**
     * Requests have no priority of their own: the queue sends them in order.
     */
    public int getPriority() {
        return 0;
    }

    /**
     * Requests are sent once; none is refreshed by the timer.
     */
    public boolean isRefreshRequest() {
        return false;
    }

    /**
     * No request outlives a lost authentication: the queue is emptied.
     */
    public boolean isKeepOnDisconnect() {
        return false;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setPageIds(Vector<Integer> pageIds) {
        this.pageIds = pageIds;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    public boolean isNeedWaitDialog() {
        return needWaitDialog;
    }

    public void setNeedWaitDialog(boolean needWaitDialog) {
        this.needWaitDialog = needWaitDialog;
    }

    public boolean isWaitAck() {
        return waitAck;
    }

    public void setWaitAck(boolean waitAck) {
        this.waitAck = waitAck;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setKline(boolean kline) {
        this.kline = kline;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
