// Stand-in for the string-protection runtime (pl.*) that the byte classes in package unnamed extend.
// It decodes nothing and holds no plain text: it keeps the bytes it is given and hands them on under
// each hook name that its subclasses override.
package pl;

public class ByteArraySource {
    private final byte[] bytes;

    protected ByteArraySource(byte[] bytes) {
        this.bytes = bytes;
    }

    protected byte[] getBytes() {
        return bytes;
    }

    protected byte[] fetchBytes() {
        return bytes;
    }

    protected byte[] fallbackBytes() {
        return bytes;
    }

    protected byte[] decodeBytes() {
        return bytes;
    }

    protected byte[] defaultBytes() {
        return bytes;
    }
}
