/*
 * Hands the constructor data to ByteArraySource and overrides getBytes with pl.Decoder's result
 * for a constant.
 */
package unnamed;

final class BytesBlobOne extends pl.ByteArraySource
{
    BytesBlobOne(final byte[] data)
    {
        super(data);
    }

    @Override
    protected byte[] getBytes()
    {
        return pl.Decoder.decode("");
    }


}
