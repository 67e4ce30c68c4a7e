package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * The head of every frame on the quote link, both ways: six big-endian ints, the type (request type
 * and flags), the frame id, the page id, the package id, and the byte lengths of the text and of the
 * data that follow it, text first.
 */
public class PacketHead {
    public static final int SIZE = 24;
    private int type;
    private int frameId;
    private int pageId;
    private int packageId;
    private int textLength;
    private int dataLength;

    /**
     * @return the head at the start of buf, or null when fewer bytes than a head are given or a
     * length is negative
     */
    public static PacketHead parse(byte[] buf, int off, int len) {
        if (len < SIZE) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(buf, off, SIZE);
        PacketHead head = new PacketHead();
        head.type = in.getInt();
        head.frameId = in.getInt();
        head.pageId = in.getInt();
        head.packageId = in.getInt();
        head.textLength = in.getInt();
        head.dataLength = in.getInt();
        return head.textLength < 0 || head.dataLength < 0 ? null : head;
    }

    /**
     * Writes the head with the given package id into a frame being built in memory.
     */
    public void writeTo(PacketOutputStream out, int packageId) {
        this.packageId = packageId;
        try {
            writeHead(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeHead(PacketOutputStream out) throws IOException {
        out.writeInt(type);
        out.writeInt(frameId);
        out.writeInt(pageId);
        out.writeInt(packageId);
        out.writeInt(textLength);
        out.writeInt(dataLength);
    }

    /**
     * @return where the text starts in a frame
     */
    public int getBodyOffset() {
        return SIZE;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getRequestId() {
        return packageId;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }
}
