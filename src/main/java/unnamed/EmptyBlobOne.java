/*
 * Wraps a byte array as a ByteArraySource whose fallback bytes come from Decoder.
 */
package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class EmptyBlobOne extends ByteArraySource {
    EmptyBlobOne(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        return Decoder.decode("");
    }
}
