package com.jalvirex.mobile.account.cert;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.Enumeration;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * 本地证书管理：生成密钥对与证书请求(PKCS#10)，导入证书(PKCS#12或签发的X.509证书)，查找证书，签名。
 * 每个别名在应用私有目录cert下保存：待签发的私钥(.key)，私钥与证书链(.p12，以导入时的密码保护)，证书(.cer)。
 */
public class CertManager {

	private static CertManager instance;

	private final String license;

	private CertManager(String license) {
		this.license = license;
	}

	public static synchronized CertManager getInstance(Context context, String license) {
		if (instance == null) {
			instance = new CertManager(license);
		}
		return instance;
	}

	/**
	 * 生成密钥对，私钥保存在别名下，返回以私钥签名的证书请求(Base64)
	 */
	public String createPkcs10(Context context, String alias, String signAlg, int keySize) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(keySize);
		KeyPair keyPair = generator.generateKeyPair();
		write(file(context, alias, ".key"), keyPair.getPrivate().getEncoded());
		byte[] request = new JcaPKCS10CertificationRequestBuilder(new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, alias).build(), keyPair.getPublic())
				.build(new JcaContentSignerBuilder(signAlg).build(keyPair.getPrivate())).getEncoded();
		return Base64.encodeToString(request, Base64.NO_WRAP);
	}

	/**
	 * 导入PKCS#12证书(Base64)，以pwd打开，密码错误时抛出异常
	 */
	public void importCert(Context context, String alias, String content, String pwd) throws Exception {
		KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		pkcs12.load(new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT)), pwd.toCharArray());
		for (Enumeration<String> aliases = pkcs12.aliases(); aliases.hasMoreElements();) {
			String name = aliases.nextElement();
			if (pkcs12.isKeyEntry(name)) {
				store(context, alias, (PrivateKey) pkcs12.getKey(name, pwd.toCharArray()), pkcs12.getCertificateChain(name), pwd);
				return;
			}
		}
		throw new IOException("证书中没有私钥");
	}

	/**
	 * 导入CA签发的X.509证书(Base64，单个证书或PKCS#7证书链)，与生成证书请求时的私钥配对后以pwd保存
	 */
	public void importCert(Context context, String alias, String content, String pwd, String issuer) throws Exception {
		Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT)));
		Certificate[] chain = certs.toArray(new Certificate[0]);
		File[] keys = context.getDir("cert", Context.MODE_PRIVATE).listFiles();
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (!keys[i].getName().endsWith(".key")) {
				continue;
			}
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(read(keys[i])));
			if (((RSAKey) key).getModulus().equals(((RSAKey) chain[0].getPublicKey()).getModulus())) {
				store(context, alias, key, chain, pwd);
				keys[i].delete();
				return;
			}
		}
		throw new IOException("没有与证书对应的私钥");
	}

	/**
	 * @return 别名下的证书，没有时为null
	 */
	public X509Certificate getCertificate(Context context, String alias, String pwd) throws Exception {
		File cer = file(context, alias, ".cer");
		if (!cer.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(cer)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	public X509Certificate getCert(Context context, String alias, String pwd) throws Exception {
		return getCertificate(context, alias, pwd);
	}

	/**
	 * 以别名下的私钥对数据做SHA1withRSA签名，返回Base64
	 */
	public String sign(Context context, String alias, byte[] data, String pwd) throws Exception {
		KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file(context, alias, ".p12"))) {
			pkcs12.load(in, pwd.toCharArray());
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign((PrivateKey) pkcs12.getKey(alias, pwd.toCharArray()));
		signature.update(data);
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private void store(Context context, String alias, PrivateKey key, Certificate[] chain, String pwd) throws Exception {
		KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		pkcs12.load(null, null);
		pkcs12.setKeyEntry(alias, key, pwd.toCharArray(), chain);
		try (OutputStream out = new FileOutputStream(file(context, alias, ".p12"))) {
			pkcs12.store(out, pwd.toCharArray());
		}
		write(file(context, alias, ".cer"), chain[0].getEncoded());
	}

	private static File file(Context context, String alias, String suffix) {
		return new File(context.getDir("cert", Context.MODE_PRIVATE), alias + suffix);
	}

	private static byte[] read(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		}
		return data;
	}

	private static void write(File file, byte[] data) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
