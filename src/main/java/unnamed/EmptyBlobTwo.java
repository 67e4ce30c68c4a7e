/*
 * Hands its byte array to ByteArraySource; the fallback bytes come from Decoder.
 */
package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class EmptyBlobTwo extends ByteArraySource {
    EmptyBlobTwo(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fallbackBytes() {
        // Decodes again on each call, because nothing here caches the result.
        return Decoder.decode("");
    }
}
