// Stand-in for the string-protection runtime (pl.*): it decodes nothing and holds no plain text;
// every string gives no bytes.
package pl;

public class Decoder {
    public static byte[] decode(String s) {
        return new byte[0];
    }
}
