// Stand-in for the string-protection runtime (pl.*): the same byte holder as ByteArraySource under
// the other name that three byte classes extend. It decodes nothing and holds no plain text.
package pl;

public class ByteSource extends ByteArraySource {
    protected ByteSource(byte[] bytes) {
        super(bytes);
    }
}
