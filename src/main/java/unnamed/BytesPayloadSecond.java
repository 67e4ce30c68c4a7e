package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class BytesPayloadSecond extends ByteArraySource {
	BytesPayloadSecond(byte[] bytes) { super(bytes); }
	@Override
	protected byte[] fetchBytes() {return Decoder.decode("");}
}
