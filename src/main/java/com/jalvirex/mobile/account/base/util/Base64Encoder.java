/*
 * Encodes bytes as standard Base64, 3 bytes to 4 characters. A short last group is padded with
 * '='.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码(标准字母表，不足3字节时以'='补齐)：每3字节写4个字符，每57字节(76个字符)一行。
 */
public class Base64Encoder extends CharacterEncoder {

	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	protected int bytesPerAtom() {
		return 3;
	}

	protected int bytesPerLine() {
		return 57;
	}

	protected void encodeAtom(OutputStream aStream, byte inBuffer[], int startOffset, int numBytes)
			throws IOException {
		// Missing bytes count as 0, and their characters are replaced by '='. For example, the
		// single byte 77 ('M') gives 'T' (77>>>2 = 19) and 'Q' ((77<<4)&0x30 = 16), then "==".
		int a = inBuffer[startOffset] & 0xff;
		int b = numBytes > 1 ? inBuffer[startOffset + 1] & 0xff : 0;
		int c = numBytes > 2 ? inBuffer[startOffset + 2] & 0xff : 0;
		aStream.write(ALPHABET.charAt(a >>> 2));
		aStream.write(ALPHABET.charAt(((a << 4) & 0x30) | (b >>> 4)));
		aStream.write(numBytes > 1 ? ALPHABET.charAt(((b << 2) & 0x3c) | (c >>> 6)) : '=');
		aStream.write(numBytes > 2 ? ALPHABET.charAt(c & 0x3f) : '=');
	}
}
