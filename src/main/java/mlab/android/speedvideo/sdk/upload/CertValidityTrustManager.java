/*
 * Accepts a server certificate chain only when the first certificate is within its validity period
 * and the platform's default X509 trust manager also accepts the whole chain. The default trust
 * manager is looked up again on every server check, and any failure in that lookup is raised as a
 * CertificateException. checkClientTrusted accepts every client chain without checking it.
 */
package mlab.android.speedvideo.sdk.upload;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class CertValidityTrustManager implements X509TrustManager {

    CertValidityTrustManager(TrustAllSocketFactory trustAllSocketFactory) {
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            // chain[0] is the server's own certificate. A null or empty chain also ends in the
            // catch, because any exception here is turned into a CertificateException.
            chain[0].checkValidity();
        } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.");
        }
        // The chain must also be trusted by the platform's trust store
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Builds a TrustManagerFactory for the platform default algorithm and initialises it with a
     * null KeyStore, so it falls back to the system trust store. It returns the first
     * X509TrustManager the factory offers.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.", e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("Certificate not valid or trusted.");
    }

}
