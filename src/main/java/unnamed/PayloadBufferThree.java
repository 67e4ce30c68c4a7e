package unnamed;

import pl.ByteArraySource;
import pl.ByteStrings;

final class PayloadBufferThree extends ByteArraySource {

    PayloadBufferThree(final byte[] _bytes) {
        super(_bytes);
    }
    
    @Override
    protected byte[] defaultBytes() {
        return ByteStrings.fromString("");
    }
}
