package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Plain RSA on one block: the block, read as an unsigned number, to the power of the exponent modulo
 * the modulus. An encrypted block has the modulus' length; a decrypted one drops leading zeros.
 */
public class RsaCipher {
    private boolean forEncryption;
    private BigInteger modulus;
    private BigInteger exponent;

    public void init(boolean forEncryption, RsaKey modulus, RsaKey exponent) {
        this.forEncryption = forEncryption;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public byte[] encrypt(byte[] in, int off, int len) {
        byte[] value = new BigInteger(1, Arrays.copyOfRange(in, off, off + len)).modPow(exponent, modulus).toByteArray();
        int start = value[0] == 0 && value.length > 1 ? 1 : 0;
        int size = forEncryption ? (modulus.bitLength() + 7) / 8 : value.length - start;
        byte[] out = new byte[size];
        System.arraycopy(value, start, out, size - (value.length - start), value.length - start);
        return out;
    }
}
