/*
 * Stand-in for the licensed certificate component that the certificate plug-ins run on (keys, certificate
 * requests, certificate import and lookup, signatures); its vendor's library can't be had. The component
 * is handed the licence of configuration.xml's business/LICENSE, which can't be verified here, so it
 * refuses every call with the same refusal, whatever licence it is handed.
 */
package com.jalvirex.mobile.account.cert;

import android.content.Context;

import java.security.cert.X509Certificate;

public final class CertManager {

	private CertManager() {
	}

	public static CertManager getInstance(Context context, String license) {
		throw refused();
	}

	public String createPkcs10(Context context, String alias, String signAlg, int keySize) {
		throw refused();
	}

	public void importCert(Context context, String alias, String content, String pwd) {
		throw refused();
	}

	public void importCert(Context context, String alias, String content, String pwd, String issuer) {
		throw refused();
	}

	public X509Certificate getCertificate(Context context, String alias, String pwd) {
		throw refused();
	}

	public X509Certificate getCert(Context context, String alias, String pwd) {
		throw refused();
	}

	public String sign(Context context, String alias, byte[] data, String pwd) {
		throw refused();
	}

	private static SecurityException refused() {
		return new SecurityException("证书组件的许可被拒绝");
	}
}
