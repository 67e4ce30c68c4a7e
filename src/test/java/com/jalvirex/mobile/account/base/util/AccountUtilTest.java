/*
 * Checks the account utilities: MD5 signing against a digest computed independently, fastest-first
 * ordering of URL timings, blank-string and file-to-Base64 helpers, and network state following
 * Robolectric's connectivity shadows.
 */
package com.jalvirex.mobile.account.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest
{
    @Test
    public void md5SignsKeyAndSecretWithTheAlphabetSalt() throws Exception
    {
        // The expected signature is the MD5 of key, then secret, then digits, upper-case and
        // lower-case letters, all concatenated.
        byte[] digest = MessageDigest.getInstance("MD5").digest(
                "1365430963609secret0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".getBytes());
        // %032x keeps leading zeros, so the result is always 32 lower-case hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), Md5Util.sign("1365430963609", "secret"));
    }

    @Test
    public void urlTimesSortFastestFirst()
    {
        List<UrlTimeEntry> entries = new ArrayList<>();
        for (double time : new double[] { 30.5, 2.25, 11 })
        {
            UrlTimeEntry entry = new UrlTimeEntry();
            entry.setUrl("host" + time);
            // Urls come from the times as doubles, so 11 becomes "host11.0".
            entry.setTime(time);
            entries.add(entry);
        }
        // A fresh UrlTimeEntry acts as the comparator; ascending time gives 2.25, 11, 30.5.
        Collections.sort(entries, new UrlTimeEntry());
        assertEquals("host2.25", entries.get(0).getUrl());
        assertEquals("host30.5", entries.get(2).getUrl());
    }

    @Test
    public void emptyStringsAndFiles() throws Exception
    {
        // Surrounding spaces are ignored and the word NULL counts as empty, while "0" does not.
        assertTrue(StringUtil.isEmptyOrNull(" NULL "));
        assertTrue(StringUtil.isEmptyOrNull("  "));
        assertFalse(StringUtil.isEmptyOrNull("0"));

        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        assertEquals(Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3, 4, 5 }), FileUtil.readFileBase64(file.getPath()));
        assertTrue(FileUtil.fileExists(file.getPath()));
        assertTrue(file.delete());
        // After the file is deleted the reader returns "" instead of throwing.
        assertEquals("", FileUtil.readFileBase64(file.getPath()));
    }

    @Test
    public void networkStateFollowsTheConnection()
    {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(DeviceUtils.isNetworkAvailable(context));
        // Both connections must be marked down before isNetworkAvailable reports false.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(false);
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(false);
        assertFalse(DeviceUtils.isNetworkAvailable(context));
    }
}
