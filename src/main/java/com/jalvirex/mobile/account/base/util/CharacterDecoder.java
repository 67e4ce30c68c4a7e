/*
 * Template for decoding text into bytes. decodeBuffer wraps the input in a PushbackInputStream and
 * runs the buffer prefix hook. It then loops line by line: decodeLinePrefix gives each line's byte
 * count, that count is split into atoms for decodeAtom, and decodeLineSuffix ends the line. The
 * loop has no end test of its own and stops only when a hook throws StreamExhaustedException,
 * after which decodeBufferSuffix runs. Subclasses supply the atom and line sizes and override the
 * hooks.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

public abstract class CharacterDecoder {

	public CharacterDecoder() {
	}

	protected abstract int bytesPerAtom();

	protected abstract int bytesPerLine();

	// Reads up to len bytes into buffer at offset; returns -1 if nothing could be read.
	protected int readFully(InputStream in, byte[] buffer, int offset, int len)
			throws IOException {
		// At end of stream a short count i is returned if at least one byte arrived, so callers
		// must compare the result with len.
		for (int i = 0; i < len; i++) {
			int ch = in.read();
			if (ch == -1) {
				return ((i == 0) ? -1 : i);
			}
			buffer[i + offset] = (byte) ch;
		}
		return len;
	}

	public void decodeBuffer(InputStream inStream, OutputStream outStream)
			throws IOException {
		int i;
		int totalBytes = 0;

		PushbackInputStream aStream = new PushbackInputStream(inStream);
		decodeBufferPrefix(aStream, outStream);
		try {
			while (true) {
				int length = 0;

				// The default decodeLinePrefix returns bytesPerLine(), so every line is assumed
				// full unless a subclass reads a length from the stream.
				totalBytes += (length = decodeLinePrefix(aStream, outStream));

				// The loop stops one atom short of length so the last atom can be sized
				// separately; with atom 4 and length 10, full atoms go at i=0 and 4 and the loop
				// exits at i=8.
				for (i = 0; i < length - bytesPerAtom(); i += bytesPerAtom()) {
					decodeAtom(aStream, outStream, bytesPerAtom());
				}

				// With length 10, 8+4 is not 10, so the last call gets 2 bytes; with length 72 the
				// last atom is a full 4.
				if (i + bytesPerAtom() == length) {
					decodeAtom(aStream, outStream, bytesPerAtom());
				} else {
					decodeAtom(aStream, outStream, length - i);
				}
				decodeLineSuffix(aStream, outStream);
			}
		} catch (StreamExhaustedException e) {
		}

		// Reached only after StreamExhaustedException; any other IOException propagates and skips
		// the suffix hook.
		decodeBufferSuffix(aStream, outStream);
	}

	protected void decodeBufferPrefix(PushbackInputStream aStream,
			OutputStream bStream) {
	}

	protected void decodeBufferSuffix(PushbackInputStream aStream,
			OutputStream bStream) {
	}

	protected int decodeLinePrefix(PushbackInputStream aStream,
			OutputStream bStream) {
		return bytesPerLine();
	}

	protected void decodeLineSuffix(PushbackInputStream aStream,
			OutputStream bStream) {
	}

	protected void decodeAtom(PushbackInputStream aStream,
			OutputStream bStream, int l) throws IOException {
		// The default signals end of data at once, so a subclass that does not override it decodes
		// nothing.
		throw new StreamExhaustedException();
	}

	public byte[] decodeBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		decodeBuffer(inputStream, b);
		return b.toByteArray();
	}

	public byte[] decodeBytes(String aString) throws IOException {
		byte[] bytes;
		ByteArrayInputStream b;

		bytes = new byte[aString.length()];
		// This deprecated getBytes copies the low eight bits of each char, one byte per char, with
		// no charset involved.
		aString.getBytes(0, aString.length(), bytes, 0);
		b = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decodeBuffer(b, out);
		return out.toByteArray();
	}

	public ByteBuffer decodeByteBuffer(InputStream inputStream)
			throws IOException {
		return ByteBuffer.wrap(decodeBytes(inputStream));
	}

	public ByteBuffer decodeByteBuffer(String aString) throws IOException {
		return ByteBuffer.wrap(decodeBytes(aString));
	}
}
