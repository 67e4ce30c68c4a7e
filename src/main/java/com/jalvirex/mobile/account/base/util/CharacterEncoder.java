/*
 * Template for encoding bytes as text. encodeStream and encodeBuffer read the input in chunks of
 * bytesPerLine() and pass each chunk to encodeAtom in pieces of bytesPerAtom(), framed by buffer
 * and line prefix/suffix hooks. encodeBufferPrefix must run first, because it creates the
 * PrintStream that encodeLineSuffix writes newlines through. encodeStream breaks lines only
 * between full lines, while encodeBuffer ends every line, the last included. The byte[] and
 * ByteBuffer overloads convert their input and delegate to these two loops.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

public abstract class CharacterEncoder {

	/**
	 * Set anew by encodeBufferPrefix at the start of every pass; an override of that hook must
	 * still set it, or the default encodeLineSuffix has nothing to write to.
	 */
	protected PrintStream printStream;

	protected abstract int bytesPerAtom();

	protected abstract int bytesPerLine();

	public String encode(ByteBuffer aBuffer) {
		byte[] bytes = toByteArray(aBuffer);
		return encode(bytes);
	}

	private byte[] toByteArray(ByteBuffer aBuffer) {
		byte[] bytes = null;

		// The backing array is used directly only when it is exactly the buffer's content (length
		// equals capacity and remaining), and position is then moved to limit to mark it read;
		// otherwise the remaining bytes are copied, which also advances position.
		if (aBuffer.hasArray()) {
			bytes = aBuffer.array();
			if (bytes.length == aBuffer.capacity()
					&& bytes.length == aBuffer.remaining()) {
				aBuffer.position(aBuffer.limit());
			} else {
				bytes = null;
			}
		}

		if (bytes == null) {
			bytes = new byte[aBuffer.remaining()];
			aBuffer.get(bytes);
		}

		return bytes;
	}

	public String encode(byte[] aBuffer) {
		ByteArrayOutputStream outStream;
		ByteArrayInputStream inStream;

		outStream = new ByteArrayOutputStream();
		inStream = new ByteArrayInputStream(aBuffer);
		try {
			encodeStream(inStream, outStream);
			// 8859_1 maps each output byte to one char, so the string matches the bytes written
			// one for one.
			return outStream.toString("8859_1");
		} catch (Exception IOException) {
			throw new Error("CharacterEncoder.encode internal error");
		}
	}


	public void encodeStream(InputStream inStream, OutputStream outStream)
			throws IOException {
		int j;
		int numBytes;
		byte tmpbuffer[] = new byte[bytesPerLine()];

		encodeBufferPrefix(outStream);

		while (true) {
			// readBytes comes back short of bytesPerLine() only at end of input, and returns 0
			// when nothing is left, including on empty input.
			numBytes = readBytes(inStream, tmpbuffer);
			if (numBytes == 0) {
				break;
			}
			encodeLinePrefix(outStream, numBytes);
			// With atom 3 and 10 bytes, full atoms go at j=0, 3 and 6, and a final 1-byte atom at
			// j=9.
			for (j = 0; j < numBytes; j += bytesPerAtom()) {
				if ((j + bytesPerAtom()) <= numBytes)
					encodeAtom(outStream, tmpbuffer, j, bytesPerAtom());
				else
					encodeAtom(outStream, tmpbuffer, j, (numBytes) - j);
			}

			// A short line is the last and gets no suffix; if the input length is an exact
			// multiple of bytesPerLine, the last full line still gets one and the next read
			// returns 0.
			if (numBytes < bytesPerLine())
				break;
			else
				encodeLineSuffix(outStream);
		}
		encodeBufferSuffix(outStream);
	}

	protected void encodeBufferPrefix(OutputStream aStream) {
		printStream = new PrintStream(aStream);
		return;
	}

	protected void encodeBufferSuffix(OutputStream aStream) {
		return;
	}

	protected void encodeLinePrefix(OutputStream aStream, int aLength) {
		return;
	}

	protected void encodeLineSuffix(OutputStream aStream) {
		printStream.println();
	}

	protected abstract void encodeAtom(OutputStream aStream, byte inBuffer[],
			int startOffset, int numBytes) throws IOException;

	/**
	 * Fills inBuffer one byte at a time until it is full or the stream ends, and returns the count
	 * stored.
	 */
	protected int readBytes(InputStream inStream, byte inBuffer[])
			throws IOException {
		int bytesRead;
		int byteIndex;
		int ch;

		for (byteIndex = 0; byteIndex < inBuffer.length; byteIndex++) {
			ch = inStream.read();

			if (ch != -1)
				inBuffer[byteIndex] = (byte) ch;
			else
				break;

		}
		return byteIndex;
	}

	public void encode(ByteBuffer aByteBuffer, OutputStream aStream)
			throws IOException {
		byte[] bytes = toByteArray(aByteBuffer);
		encode(bytes, aStream);
	}

	public void encode(byte[] aBuffer, OutputStream aStream) throws IOException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(aBuffer);
		encodeStream(inStream, aStream);
	}

	public String encodeBuffer(ByteBuffer aBuffer) {
		byte[] bytes = toByteArray(aBuffer);
		return encodeBuffer(bytes);
	}

	public String encodeBuffer(byte[] aBuffer) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(aBuffer);
		try {
			encodeBuffer(inStream, outStream);
		} catch (Exception IOException) {
			throw new Error("CharacterEncoder.encodeBuffer internal error");
		}
		// Unlike encode(byte[]), which uses 8859_1, toString() decodes with the platform default
		// charset.
		return outStream.toString();
	}

	public void encodeBuffer(InputStream inStream, OutputStream outStream)
			throws IOException {
		int j;
		int numBytes;
		byte tmpbuffer[] = new byte[bytesPerLine()];

		encodeBufferPrefix(outStream);

		while (true) {
			numBytes = readBytes(inStream, tmpbuffer);
			if (numBytes == 0) {
				break;
			}

			encodeLinePrefix(outStream, numBytes);
			for (j = 0; j < numBytes; j += bytesPerAtom()) {
				if ((j + bytesPerAtom()) <= numBytes)
					encodeAtom(outStream, tmpbuffer, j, bytesPerAtom());
				else
					encodeAtom(outStream, tmpbuffer, j, (numBytes) - j);
			}
			// Every line, a short final one included, ends with a suffix here.
			encodeLineSuffix(outStream);

			if (numBytes < bytesPerLine())
				break;
		}
		encodeBufferSuffix(outStream);
	}

	public void encodeBuffer(ByteBuffer aBuffer, OutputStream aStream)
			throws IOException {
		byte[] bytes = toByteArray(aBuffer);

		encodeBuffer(bytes, aStream);
	}

	public void encodeBuffer(byte[] aBuffer, OutputStream aStream)
			throws IOException {

		ByteArrayInputStream inStream = new ByteArrayInputStream(aBuffer);
		encodeBuffer(inStream, aStream);
	}

}
