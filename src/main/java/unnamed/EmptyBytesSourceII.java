/*
 * A pl.ByteSource that passes its bytes up but decodes a constant literal.
 */
package unnamed;

final class EmptyBytesSourceII extends pl.ByteSource {

  EmptyBytesSourceII(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return pl.StringDecoder.decode("");
  }
}
