/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext, set up with
 * one CertValidityTrustManager. A server is therefore accepted only when its certificate is in
 * date and the platform trust store accepts the chain. Both createSocket overrides delegate to
 * that context's socket factory rather than to the context the superclass builds from the keystore
 * passed in.
 */
package mlab.android.speedvideo.sdk.upload;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * This initialiser runs after super(truststore) and before the rest of the constructor. A
     * NoSuchAlgorithmException from getInstance passes out through the constructor's throws
     * clause.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManager tm = new CertValidityTrustManager(this);

        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws
            IOException {
        // Layers TLS over an already connected socket for the given host and port. autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }


}
