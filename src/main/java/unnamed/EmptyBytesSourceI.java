/*
 * A pl.ByteSource whose getBytes result comes from decoding a fixed literal.
 */
package unnamed;

final class EmptyBytesSourceI extends pl.ByteSource {
  EmptyBytesSourceI(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return pl.StringDecoder.decode("");
  }
}
