package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes frames of the quote link: big-endian numbers, UTF-16 chars.
 */
public class PacketOutputStream extends DataOutputStream {

    public PacketOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * @return the bytes written since this stream was made
     */
    public int getWrittenLength() {
        return size();
    }
}
