/*
 * Checks that DesCrypto round-trips a password and that Base64Encoder and Base64Decoder match the
 * JDK's MIME Base64, including empty and truncated input.
 */
package com.jalvirex.mobile.account.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Base64;

public class DesCryptoTest
{
    @Test
    public void encryptedPasswordDecryptsBack()
    {
        DesCrypto des = new DesCrypto();
        String cipherText = des.encrypt("trade-Pwd 8812");
        assertNotEquals("trade-Pwd 8812", cipherText);
        assertEquals("trade-Pwd 8812", des.decrypt(cipherText));
    }

    @Test
    public void base64WrapsLinesAndDecodesToTheEndOfInput() throws Exception
    {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++)
        {
            // Multiplying by 37 and truncating to a byte spreads the values over the whole byte
            // range.
            data[i] = (byte) (i * 37);
        }
        String text = new Base64Encoder().encode(data);
        // 100 bytes encode to 136 characters, so the text breaks once after 76 characters with
        // "\n" and has no newline at the end.
        assertEquals(Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data), text);
        assertArrayEquals(data, new Base64Decoder().decodeBytes(text));
        assertEquals(0, new Base64Decoder().decodeBytes("").length);
    }

    @Test(expected = FormatException.class)
    public void truncatedBase64IsRefused() throws Exception
    {
        // The second line carries only two characters, not a full four-character group, so
        // decoding must throw FormatException.
        new Base64Decoder().decodeBytes("QUJD\nQU");
    }
}
