// Stand-in for the string-protection runtime (pl.*): the same as Decoder under another name; it
// decodes nothing.
package pl;

public class StringDecoder {
    public static byte[] decode(String s) {
        return Decoder.decode(s);
    }
}
