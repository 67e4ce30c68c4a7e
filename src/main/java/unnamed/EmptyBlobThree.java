/*
 * Passes its byte array directly to ByteArraySource and overrides only the fallback bytes, taken
 * from Decoder.
 */
package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class EmptyBlobThree extends ByteArraySource {
    EmptyBlobThree(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        return Decoder.decode("");
    }
}
