package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class BytesPayload extends ByteArraySource {
	BytesPayload(byte[] bytes) { super(bytes); }
	@Override
	protected byte[] fetchBytes() {return Decoder.decode("");}
}
