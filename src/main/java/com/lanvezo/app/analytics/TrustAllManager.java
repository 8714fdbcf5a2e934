/*
 * Wraps the first trust manager produced by the default-algorithm TrustManagerFactory and forwards
 * every check and issuer query to it unchanged. Construction must succeed before any method is
 * used, and it throws if the algorithm is unavailable or the factory cannot initialise.
 */
package com.lanvezo.app.analytics;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks client and server certificate chains with the platform's default trust manager, against
 * the system's trusted authorities, and reports its accepted issuers.
 */
final class TrustAllManager implements X509TrustManager {

	private final X509TrustManager platform;

	TrustAllManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		// The first entry of getTrustManagers() is taken as is, and the cast fails with
		// ClassCastException if that entry is not an X509TrustManager.
		platform = (X509TrustManager) factory.getTrustManagers()[0];
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}
