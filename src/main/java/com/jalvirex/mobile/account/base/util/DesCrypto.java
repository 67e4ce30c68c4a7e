/*
 * Encrypts and decrypts strings with the "DES" cipher transformation and turns ciphertext into
 * text through Base64Encoder and Base64Decoder. The key string in encryptKey, set by a constructor
 * or setKey, is turned into bytes with the platform default charset on every call; DESKeySpec uses
 * its first eight bytes and rejects fewer. The String methods catch every exception and return
 * null on failure, so callers must check for null, while encryptBytes and decryptBytes pass their
 * exceptions on.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto
{
	private final static String DES = "DES";
	private String encryptKey = "YOUR_DES_KEY_PLACEHOLDER";
	private Base64Decoder base64Decoder = new Base64Decoder();
	private Base64Encoder base64Encoder = new Base64Encoder();

	public DesCrypto()
	{
	}

	public DesCrypto(String key)
	{
		encryptKey = key;
	}

	private String encodeBytes(byte[] src) {
        return base64Encoder.encode(src);
    }

	private byte[] decodeString(String src) throws IOException {
        return base64Decoder.decodeBytes(src);
    }

	public byte[] encryptBytes(byte src[], byte key[]) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The key and Cipher are rebuilt from the raw key bytes on each call; nothing is cached
        // between calls.
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(dks);
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
        return cipher.doFinal(src);
    }

	public final String encrypt(String text)
	{
		String result = null;
		try
		{
			// The text and the key both use the platform default charset; any failure is swallowed
			// and null returned.
			result = encodeBytes(encryptBytes(text.getBytes(), encryptKey.getBytes()));
		}catch(Exception e){}
		return result;
	}
	public final String encrypt(String text, String encoding){
		String result = null;
		try
		{
			// Only the plaintext uses the given encoding, while the key still uses the platform
			// default; a failure prints a stack trace and returns null.
			result = encodeBytes(encryptBytes(text.getBytes(encoding), encryptKey.getBytes()));
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public byte[] decryptBytes(byte src[], byte key[]) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(dks);
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
        return cipher.doFinal(src);
    }

	public final String decrypt(String text)
	{
		String result = null;
		try
		{
			// Base64-decodes first, then decrypts, then builds the string in the default charset;
			// malformed input, a wrong key or bad padding all give null.
			result = new String(decryptBytes(decodeString(text), encryptKey.getBytes()));
		} catch(Exception e){}
		return result;
	}
	
	public final String decrypt(String text,String encoding){
		String result = null;
		try
		{
			// The charset applies to the decrypted bytes, so it has to match the one passed to
			// encrypt for the text to come back intact.
			result = new String(decryptBytes(decodeString(text), encryptKey.getBytes()),encoding);
		} catch(Exception e){}
		return result;
		
	}

	/**
	 * Only later calls are affected, since each encrypt or decrypt reads encryptKey afresh.
	 */
	public void setKey(String key)
	{
		encryptKey = key;
	}
}
