/*
 * Checks the plugins that keep or derive values: a file-backed client id, a preference value,
 * key-value state, configuration data, and signing and encryption. The expected signatures and
 * decryptions are computed with the app's own Md5Util and DesCrypto. The tests therefore confirm
 * that the plugins use these helpers, not that the algorithms give particular outputs.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvirex.adf.config.Config;
import com.jalvirex.mobile.account.base.util.DesCrypto;
import com.jalvirex.mobile.account.base.util.Md5Util;

import org.json.JSONArray;
import org.junit.Test;

public class StoragePluginsTest extends PageBridge
{
    @Test
    public void clientIdIsReadFromTheManifestThenFromTheFile() throws Exception
    {
        // The read request leaves client_id empty. The first read therefore finds no file and
        // falls back to the manifest meta-data CLIENT_CHANNEL, which is "01". Once "7788" has been
        // written to client.dat, the same read returns it.
        String read = "[{\"client_id\":\"\",\"type\":\"read\",\"fileName\":\"client.dat\",\"metaName\":\"CLIENT_CHANNEL\"}]";
        assertEquals("01", call("FileWriteReadPlugin", read).getJSONObject(3).getString("client_id"));
        assertTrue(call("FileWriteReadPlugin", "[{\"client_id\":\"7788\",\"type\":\"write\",\"fileName\":\"client.dat\",\"metaName\":\"CLIENT_CHANNEL\"}]").getBoolean(1));
        assertEquals("7788", call("FileWriteReadPlugin", read).getJSONObject(3).getString("client_id"));
        // An empty fileName is refused even for a read.
        assertError("参数fileName不能为空", call("FileWriteReadPlugin", "[{\"client_id\":\"\",\"type\":\"read\",\"fileName\":\"\",\"metaName\":\"\"}]"));
    }

    @Test
    public void recommendNumberIsKept() throws Exception
    {
        // states "0" stores recommendno and states "1" reads it back.
        assertTrue(call("SharePrefencePilugin", "[{\"states\":\"0\",\"recommendno\":\"A1024\"}]").getBoolean(1));
        assertEquals("A1024", call("SharePrefencePilugin", "[{\"states\":\"1\"}]").getJSONObject(3).getString("recommendno"));
    }

    @Test
    public void stateIsSharedByKey() throws Exception
    {
        // The value is a JSON object stored under its key. Reading the key returns that object.
        assertTrue(call("StatePlugin", "[{\"key\":\"loginstate\",\"value\":{\"userId\":\"u1\"}}]").getBoolean(1));
        assertEquals("u1", call("StatePlugin", "[{\"key\":\"loginstate\"}]").getJSONObject(3).getString("userId"));
        // An unknown key answers with an empty object, not an error.
        assertEquals(0, call("StatePlugin", "[{\"key\":\"unknown\"}]").getJSONObject(3).length());
    }

    @Test
    public void thirdIntegrationDataComesFromTheConfiguration() throws Exception
    {
        String data = Config.getString("business", "THIRD_INTEGRATION_DATA");
        // The configured data must be non-empty, so that the equality check below cannot pass with
        // two empty strings.
        assertTrue(data.length() > 0);
        assertEquals(data, call("ThirdIntegrationPlugin", "[]").getJSONObject(3).getString("data"));
    }

    @Test
    public void logicSignsTheRandomValue() throws Exception
    {
        JSONArray answer = call("LogicPlugin", "[{\"rodam\":\"1365430963609\",\"key\":\"k1\"}]");
        // code is the MD5 signature of rodam under key, and r echoes rodam back unchanged.
        assertEquals(Md5Util.sign("1365430963609", "k1"), answer.getJSONObject(3).getString("code"));
        assertEquals("1365430963609", answer.getJSONObject(3).getString("r"));
    }

    @Test
    public void passwordsAreEncryptedAndTheRandomSigned() throws Exception
    {
        JSONArray answer = call("PwdDesPlugin", "[{\"bankPwd\":\"112233\",\"tradePwd\":\"445566\",\"accountPwd\":\"778899\",\"rodam\":\"42\",\"key\":\"k1\"}]");
        // tradePwd and accountPwd must decrypt back to what was sent. bankPwd is sent, but its
        // output is not checked.
        assertEquals("445566", new DesCrypto().decrypt(answer.getJSONObject(3).getString("tradePwd")));
        assertEquals("778899", new DesCrypto().decrypt(answer.getJSONObject(3).getString("accountPwd")));
        assertEquals(Md5Util.sign("42", "k1"), answer.getJSONObject(3).getString("code"));
    }
}
