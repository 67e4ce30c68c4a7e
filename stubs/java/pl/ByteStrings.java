// Stand-in for the string-protection runtime (pl.*): the same as Decoder under another name; it
// decodes nothing.
package pl;

public class ByteStrings {
    public static byte[] fromString(String s) {
        return Decoder.decode(s);
    }
}
