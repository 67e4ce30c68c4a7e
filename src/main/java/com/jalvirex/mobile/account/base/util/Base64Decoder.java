/*
 * Decodes standard Base64 four characters at a time into up to three bytes, with '=' padding
 * marking a shorter last group. Line breaks before a group are skipped, and end of input before a
 * group throws StreamExhaustedException.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64解码：每4个字符还原3字节("xx=="为1字节，"xxx="为2字节)，跳过行间的换行；
 * 输入在一组字符之前结束时抛出StreamExhaustedException，CharacterDecoder由此停止。
 */
public class Base64Decoder extends CharacterDecoder {

	protected int bytesPerAtom() {
		return 4;
	}

	protected int bytesPerLine() {
		return 72;
	}

	protected void decodeAtom(PushbackInputStream aStream, OutputStream bStream, int l)
			throws IOException {
		int ch;
		// CR and LF between groups are skipped. End of input here, before a group begins, throws
		// StreamExhaustedException.
		do {
			ch = aStream.read();
			if (ch == -1) {
				throw new StreamExhaustedException();
			}
		} while (ch == '\r' || ch == '\n');

		byte[] atom = new byte[4];
		atom[0] = (byte) ch;
		if (readFully(aStream, atom, 1, 3) != 3) {
			throw new FormatException("Base64Decoder: incomplete atom");
		}
		// "xx==" carries one byte and "xxx=" carries two. The padding characters are not looked up
		// in the alphabet.
		int pad = atom[3] == '=' ? (atom[2] == '=' ? 2 : 1) : 0;
		int bits = 0;
		for (int i = 0; i < 4 - pad; i++) {
			int value = Base64Encoder.ALPHABET.indexOf(atom[i]);
			if (value < 0) {
				throw new FormatException("Base64Decoder: invalid character " + (char) (atom[i] & 0xff));
			}
			// Each character adds 6 bits, starting from the top of a 24-bit value. For example,
			// "TQ==" gives 19<<18 | 16<<12.
			bits |= value << (18 - 6 * i);
		}
		// write keeps only the low 8 bits. For "TQ==", bits>>16 is 77, the single byte 'M'.
		bStream.write(bits >> 16);
		if (pad < 2) {
			bStream.write(bits >> 8);
		}
		if (pad < 1) {
			bStream.write(bits);
		}
	}
}
