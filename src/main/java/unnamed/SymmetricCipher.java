package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session cipher of the quote link: two-key triple DES (a 64-bit block under the 16-byte
 * session key), CBC from a zero vector, on whole blocks, in place.
 */
public class SymmetricCipher {
    private SecretKeySpec key;

    public SymmetricCipher(byte[] key) {
        setKey(key);
    }

    public void setKey(byte[] sessionKey) {
        byte[] tripleKey = Arrays.copyOf(sessionKey, 24);
        System.arraycopy(sessionKey, 0, tripleKey, 16, 8);
        key = new SecretKeySpec(tripleKey, "DESede");
    }

    /**
     * @param len a multiple of 8
     */
    public void encrypt(byte[] buf, int off, int len, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            cipher.doFinal(buf, off, len, buf, off);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
