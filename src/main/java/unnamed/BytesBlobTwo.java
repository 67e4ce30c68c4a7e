/*
 * A ByteArraySource subclass whose getBytes returns pl.Decoder.decode output for a constant
 * string.
 */
package unnamed;

final class BytesBlobTwo extends pl.ByteArraySource
{
    BytesBlobTwo(final byte[] data)
    {
        super(data);
    }

    @Override
    protected byte[] getBytes()
    {
        return pl.Decoder.decode("");
    }

}
