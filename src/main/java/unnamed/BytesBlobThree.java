/*
 * Passes its data to ByteArraySource; getBytes returns what pl.Decoder.decode yields for a fixed
 * literal.
 */
package unnamed;

final class BytesBlobThree extends pl.ByteArraySource
{
    BytesBlobThree(final byte[] data)
    {
        super(data);
    }

    @Override
    protected byte[] getBytes()
    {
        return pl.Decoder.decode("");
    }


}
