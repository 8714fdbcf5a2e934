/*
 * Hostname verifier whose verify returns true for every hostname and session without examining
 * either.
 */
package com.lanvezo.app.analytics;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return true;
	}

}
