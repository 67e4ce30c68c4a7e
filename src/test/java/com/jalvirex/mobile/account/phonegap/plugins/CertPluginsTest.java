/*
 * Calls the certificate plug-ins through PageBridge's call and reads the answer array, where index
 * 1 is the success flag, index 2 the status code and index 3 the message. Field checks answer
 * before the certificate component is reached, while calls that do reach it get its licence
 * refusal. Imported passwords are stored per user and type and can be read back with
 * ImportCertWithPwdPlugin.readPwd.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

/**
 * The certificate plug-ins on the certificate component, whose licence is refused here.
 */
public class CertPluginsTest extends PageBridge
{
    @Test
    public void createKeyAnswersThePageTheLicenceRefusal() throws Exception
    {
        JSONArray answer = call("CreateKeyPlugin", "[{\"rodam\":\"42\",\"key\":\"k1\",\"userId\":\"u1\"}]");
        assertFalse(answer.getBoolean(1));
        assertEquals(9, answer.getInt(2)); // ERROR
        assertTrue(answer.getString(3), answer.getString(3).contains("证书组件的许可被拒绝"));
    }

    @Test
    public void anEmptyFieldIsAnsweredBeforeTheComponentIsAsked() throws Exception
    {
        // An empty userId is rejected with a field error and never reaches the component.
        assertError("用户编号[userId]不能为空", call("CreateKeyPlugin", "[{\"rodam\":\"42\",\"key\":\"k1\",\"userId\":\"\"}]"));
    }

    @Test
    public void theLastImportedPasswordIsReadBackForTheCertificateLookup() throws Exception
    {
        // Passwords are kept under userId_type; the third import reuses u1_tw and replaces "old".
        call("ImportCertWithPwdPlugin", "[{\"userId\":\"u1\",\"content\":\"c\",\"type\":\"tw\",\"pwd\":\"old\"}]");
        call("ImportCertWithPwdPlugin", "[{\"userId\":\"u2\",\"content\":\"c\",\"type\":\"zd\",\"pwd\":\"p2\"}]");
        call("ImportCertWithPwdPlugin", "[{\"userId\":\"u1\",\"content\":\"c\",\"type\":\"tw\",\"pwd\":\"new:1\"}]");
        // The colon in "new:1" comes back intact, and the u2_zd entry is not affected by the later
        // u1 import.
        assertEquals("new:1", ImportCertWithPwdPlugin.readPwd(activity, "u1_tw"));
        assertEquals("p2", ImportCertWithPwdPlugin.readPwd(activity, "u2_zd"));
        // Looking up the certificate still goes to the component, so the licence refusal is what
        // comes back.
        String isExist = call("IsCertExistPlugin", "[{\"userId\":\"u1\",\"type\":\"tw\"}]").getString(3);
        assertTrue(isExist, isExist.contains("证书组件的许可被拒绝"));
    }
}
