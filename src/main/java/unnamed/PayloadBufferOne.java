package unnamed;

import pl.ByteArraySource;
import pl.ByteStrings;

final class PayloadBufferOne extends ByteArraySource {

    PayloadBufferOne(final byte[] _bytes) {
        super(_bytes);
    }
    
    @Override
    protected byte[] defaultBytes() {
        return ByteStrings.fromString("");
    }
}
