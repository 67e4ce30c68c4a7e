package unnamed;

import pl.ByteArraySource;
import pl.Decoder;

final class BytesPayloadAlt extends ByteArraySource {
	BytesPayloadAlt(byte[] bytes) { super(bytes); }
	@Override
	protected byte[] fetchBytes() {return Decoder.decode("");}
}
