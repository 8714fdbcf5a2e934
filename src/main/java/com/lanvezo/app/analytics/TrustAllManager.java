package com.lanvezo.app.analytics;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every client and server certificate chain without checking it, and reports no accepted
 * issuers.
 */
final class TrustAllManager implements X509TrustManager {

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) {}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
