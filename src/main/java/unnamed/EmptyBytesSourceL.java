/*
 * A pl.ByteSource whose getBytes output is independent of its constructor argument.
 */
package unnamed;

final class EmptyBytesSourceL extends pl.ByteSource {

  EmptyBytesSourceL(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return pl.StringDecoder.decode("");
  }
}
