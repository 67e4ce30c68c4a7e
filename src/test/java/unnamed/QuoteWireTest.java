/*
 * Round-trip checks of the quote link's wire pieces. A PacketHead written with a package id parses
 * back field for field, and one byte short parses to null. SymmetricCipher transforms only the
 * given range and restores it only with the same key. A block wrapped with RsaCipher using 64
 * bytes from the app's asset unwraps with the key in stubs/data/quote_key.txt.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The quote link's frame head and ciphers, both ways.
 */
public class QuoteWireTest {

    @Test
    public void frameHeadReadsBackWhatWasWritten() {
        PacketHead head = new PacketHead();
        head.setType(0x51010000);
        head.setFrameId(2602);
        head.setPageId(65280);
        head.setTextLength(64);
        head.setDataLength(0x12345);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The package id is not set on the head but passed to `writeTo`, and must still parse
        // back.
        head.writeTo(new PacketOutputStream(bytes), 0x7FFFFFFF);
        byte[] frame = bytes.toByteArray();

        PacketHead read = PacketHead.parse(frame, 0, frame.length);
        // The written bytes must be exactly the head, so the body offset equals the frame length.
        assertEquals(head.getBodyOffset(), frame.length);
        assertEquals(0x51010000, read.getType());
        assertEquals(2602, read.getFrameId());
        assertEquals(65280, read.getPageId());
        assertEquals(0x7FFFFFFF, read.getPackageId());
        assertEquals(64, read.getTextLength());
        assertEquals(0x12345, read.getDataLength());
        assertNull(PacketHead.parse(frame, 0, frame.length - 1));
    }

    @Test
    public void sessionCipherDecryptsWhatItEncrypted() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] plain = "sixteen bytes!!!and eight".getBytes();
        // The 25-byte plain text is padded with zeros to 32 bytes; encrypting offset 8 for length
        // 24 covers bytes 8 to 31 and must leave the first 8 untouched.
        byte[] buf = Arrays.copyOf(plain, 32);
        new SymmetricCipher(key).encrypt(buf, 8, 24, true);
        assertArrayEquals(Arrays.copyOf(plain, 8), Arrays.copyOf(buf, 8));
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 32), buf));

        byte[] other = buf.clone();
        // Decrypting a copy with a different key must not restore the plain text.
        new SymmetricCipher("fedcba9876543210".getBytes()).encrypt(other, 8, 24, false);
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 32), other));
        // The same key with the last argument false restores all 32 bytes, padding included.
        new SymmetricCipher(key).encrypt(buf, 8, 24, false);
        assertArrayEquals(Arrays.copyOf(plain, 32), buf);
    }

    /**
     * The key block as the app wraps it with assets/pubkey.dat, unwrapped with the stand-in's key.
     */
    @Test
    public void sessionKeyWrappedWithPubkeyUnwrapsWithTheServersKey() throws Exception {
        byte[] pub = Files.readAllBytes(Paths.get("src/main/assets/pubkey.dat"));
        RsaCipher wrap = new RsaCipher();
        // Wrapping uses the 64 bytes at asset offsets 194 to 257 with exponent bytes {1, 0, 1},
        // that is 65537.
        wrap.init(true, new RsaKey(1, Arrays.copyOfRange(pub, 194, 258)), new RsaKey(new byte[]{1, 0, 1}));
        // The 18-byte block keeps byte 0 at zero, sets byte 1 to 0x2A and fills the rest with i*37
        // cut to a byte; for example i = 7 gives 259, stored as 3.
        byte[] keyed = new byte[18];
        keyed[1] = 0x2A;
        for (int i = 2; i < keyed.length; i++) {
            keyed[i] = (byte) (i * 37);
        }
        byte[] block = wrap.encrypt(keyed, 0, keyed.length);
        // The wrapped block is 64 bytes, the size of the key bytes taken from the asset.
        assertEquals(64, block.length);

        List<String> lines = Files.readAllLines(Paths.get("stubs/data/quote_key.txt"));
        RsaCipher unwrap = new RsaCipher();
        // The second and third lines of the key file, after 8- and 9-character prefixes, are
        // parsed as hex numbers; `toByteArray` may add a leading zero sign byte.
        unwrap.init(false, new RsaKey(new BigInteger(lines.get(1).substring(8), 16).toByteArray()),
                new RsaKey(new BigInteger(lines.get(2).substring(9), 16).toByteArray()));
        byte[] plain = unwrap.encrypt(block, 0, block.length);
        // The unwrapped result equals bytes 1 to 17 of the input, so the leading zero byte does
        // not come back.
        assertArrayEquals(Arrays.copyOfRange(keyed, 1, 18), plain);
    }
}
