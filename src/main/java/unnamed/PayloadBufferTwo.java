package unnamed;

import pl.ByteArraySource;
import pl.ByteStrings;

final class PayloadBufferTwo extends ByteArraySource {

    PayloadBufferTwo(final byte[] _bytes) {
        super(_bytes);
    }
    
    @Override
    protected byte[] defaultBytes() {
        return ByteStrings.fromString("");
    }
}
