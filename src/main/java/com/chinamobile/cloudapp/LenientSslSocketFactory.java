/*
 * Apache HttpClient socket factory whose sockets come from its own TLS context instead of the one
 * set up by the parent class. That context uses one trust manager. It first checks that the
 * server's leaf certificate is within its validity period and reports any failure as a
 * CertificateException. It then passes the whole chain to the platform's default trust manager.
 * The key store given to the constructor goes only to the parent constructor and is not used by
 * sslContext.
 */
package com.chinamobile.cloudapp;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class LenientSslSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public LenientSslSocketFactory(KeyStore keyStore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(keyStore);
		// server chains are also checked against the platform's trusted CAs
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default set of trusted CAs.
		trustManagerFactory.init((KeyStore) null);
		// Takes the first trust manager and assumes it is an X509TrustManager.
		final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory
				.getTrustManagers()[0];
		javax.net.ssl.X509TrustManager tm = new javax.net.ssl.X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				try {
					// checkValidity throws when the current time is before notBefore or after
					// notAfter. Only the first certificate in the chain is tested this way.
					chain[0].checkValidity();

				} catch (Exception e) {

					throw new CertificateException(
							"Certificate not valid or trusted.");
				}
				defaultTrustManager.checkServerTrusted(chain, authType);
			}
		};

		// Only the trust manager is supplied; sslContext gets no key managers from the keyStore
		// argument.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	/**
	 * Both overrides route socket creation through sslContext, so every connection this factory
	 * makes uses the custom trust manager.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
