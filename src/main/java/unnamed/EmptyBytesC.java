/*
 * Wraps a byte array as a ByteArraySource whose decodeBytes delegates to Decoder.decode.
 */
package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class EmptyBytesC
  extends ByteArraySource {
  EmptyBytesC(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] decodeBytes() {
    return Decoder.decode("");
  }
}
