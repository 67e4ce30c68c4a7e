package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvirex.mobile.account.base.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The certificate plug-ins on key material made here: a test CA, PKCS#12 files and the requests CreateKey makes.
 */
public class CertPluginsTest extends PageBridge
{
    private static final String DEFAULT_PWD = "DEFAULT_CERT_PWD_PLACEHOLDER";

    private X509Certificate madeCert;

    @Test
    public void createKeyAnswersARequestSignedWithTheNewKey() throws Exception
    {
        JSONObject answer = call("CreateKeyPlugin", args("rodam", "42", "key", "k1", "userId", "u1")).getJSONObject(3);
        assertEquals(Md5Util.sign("42", "k1"), answer.getString("code"));
        assertEquals("42", answer.getString("r"));
        JcaPKCS10CertificationRequest request = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(answer.getString("pkcs10")));
        assertEquals("CN=u1", request.getSubject().toString());
        assertEquals(PKCSObjectIdentifiers.sha1WithRSAEncryption, request.getSignatureAlgorithm().getAlgorithm());
        assertEquals(1024, ((RSAPublicKey) request.getPublicKey()).getModulus().bitLength());
        assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getPublicKey())));
        assertError("用户编号[userId]不能为空", call("CreateKeyPlugin", args("rodam", "42", "key", "k1", "userId", "")));
    }

    @Test
    public void initZsImportsAPkcs12MadeWithTheDefaultPassword() throws Exception
    {
        assertTrue(call("InitZsPlugin", args("userId", "u2", "content", pkcs12(DEFAULT_PWD), "type", "zd")).getBoolean(1));
        assertTrue(verifies(madeCert, "agreement 2", sign("u2", "zd", "agreement 2")));
        assertError("参数[1]:证书内容[content]不能为空", call("InitZsPlugin", args("userId", "u2", "content", "", "type", "zd")));
    }

    @Test
    public void importCertWithPwdOpensThePkcs12WithItsPassword() throws Exception
    {
        String content = pkcs12("pw:123");
        X509Certificate made = madeCert;
        assertFalse(call("ImportCertWithPwdPlugin", args("userId", "u3", "content", content, "type", "tw", "pwd", "wrong")).getBoolean(1));
        assertError("参数[2]:证书密码[pwd]不能为空", call("ImportCertWithPwdPlugin", args("userId", "u3", "content", content, "type", "tw", "pwd", "")));
        assertTrue(call("ImportCertWithPwdPlugin", args("userId", "u3", "content", pkcs12("old"), "type", "tw", "pwd", "old")).getBoolean(1));
        assertTrue(call("ImportCertWithPwdPlugin", args("userId", "u3", "content", content, "type", "tw", "pwd", "pw:123")).getBoolean(1));
        assertTrue(verifies(made, "agreement 3", sign("u3", "tw", "agreement 3")));
    }

    @Test
    public void importCertPairsTheIssuedCertificateWithTheRequestedKey() throws Exception
    {
        String csr = call("CreateKeyPlugin", args("rodam", "7", "key", "k1", "userId", "u4")).getJSONObject(3).getString("pkcs10");
        JcaPKCS10CertificationRequest request = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(csr));
        KeyPair ca = keyPair();
        X509Certificate issued = certificate(request.getSubject(), request.getPublicKey(), new X500Name("CN=Test CA"), ca.getPrivate());
        String content = Base64.getEncoder().encodeToString(issued.getEncoded());
        assertError("参数[3]:颁发者[issuer]不能为空", call("ImportCertPlugin", args("userId", "u4", "content", content, "type", "tw", "issuer", "")));
        assertTrue(call("ImportCertPlugin", args("userId", "u4", "content", content, "type", "tw", "issuer", "Test CA")).getBoolean(1));
        assertTrue(verifies(issued, "agreement 7", sign("u4", "tw", "agreement 7")));
    }

    @Test
    public void isCertExistAnswersFalseBeforeAndTrueAfterTheImport() throws Exception
    {
        assertEquals("false", call("IsCertExistPlugin", args("userId", "u5", "type", "tw")).getJSONObject(3).getString("isExist"));
        call("ImportCertWithPwdPlugin", args("userId", "u5", "content", pkcs12("9988"), "type", "tw", "pwd", "9988"));
        assertEquals("true", call("IsCertExistPlugin", args("userId", "u5", "type", "tw")).getJSONObject(3).getString("isExist"));
        assertEquals("false", call("IsCertExistPlugin", args("userId", "u5", "type", "zd")).getJSONObject(3).getString("isExist"));
        assertError("参数[2]:证书类型[type]不能为空", call("IsCertExistPlugin", args("userId", "u5", "type", "")));
    }

    @Test
    public void fileIsExistsFindsTheCertificateAfterTheImport() throws Exception
    {
        String find = args("userId", "u6", "mediaid", "certificate", "type", "zd");
        assertEquals("", call("FileIsExistsPlugin", find).getJSONObject(3).getString("mediaId"));
        call("ImportCertWithPwdPlugin", args("userId", "u6", "content", pkcs12("5566"), "type", "zd", "pwd", "5566"));
        assertEquals("certificate", call("FileIsExistsPlugin", find).getJSONObject(3).getString("mediaId"));
        assertError("参数[2]:证书类型[type]不能为空", call("FileIsExistsPlugin", args("userId", "u6", "mediaid", "certificate", "type", "")));
    }

    @Test
    public void signAnswersAnErrorWithoutACertificate() throws Exception
    {
        assertFalse(call("SignPlugin", args("medid", "m1", "content", "agreement 1", "userId", "u7", "type", "u7")).getBoolean(1));
        assertError("协议编号[medid]不能为空", call("SignPlugin", args("medid", "", "content", "agreement 1", "userId", "u7", "type", "u7")));
    }

    private String sign(String userId, String type, String content) throws Exception
    {
        JSONObject answer = call("SignPlugin", args("medid", "m1", "content", content, "userId", userId, "type", type)).getJSONObject(3);
        assertEquals("m1", answer.getString("medid"));
        return answer.getString("ciphertext");
    }

    private static boolean verifies(X509Certificate cert, String content, String signature) throws Exception
    {
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(content.getBytes());
        return verifier.verify(Base64.getDecoder().decode(signature));
    }

    /**
     * A PKCS#12 with a new key and its self-signed certificate (kept in madeCert), protected by pwd, in Base64.
     */
    private String pkcs12(String pwd) throws Exception
    {
        KeyPair pair = keyPair();
        X500Name name = new X500Name("CN=holder");
        madeCert = certificate(name, pair.getPublic(), name, pair.getPrivate());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("holder", pair.getPrivate(), pwd.toCharArray(), new Certificate[] {madeCert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, pwd.toCharArray());
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static KeyPair keyPair() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(X500Name subject, PublicKey key, X500Name issuer, PrivateKey issuerKey) throws Exception
    {
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now.getTime()), now,
                new Date(now.getTime() + 86400000L), subject, key).build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    private static String args(String... keysAndValues) throws Exception
    {
        JSONObject params = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONArray().put(params).toString();
    }
}
