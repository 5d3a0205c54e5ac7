/*
 * SSLSocketFactory that delegates socket creation and cipher-suite queries to a factory taken from
 * an SSLContext. The constructor asks for a "TLS" context and falls back to "SSL" when that
 * algorithm is missing. isValidFactory() reports whether a context was found and initialized. When
 * it returns false, innerFactory stays null and the delegating methods cannot be used, so callers
 * need to check it first. Every createSocket overload passes the delegate's socket through
 * enableTLSOnSocket before returning it.
 */
package com.elravo.external.download.download.downloader.impl.connection;

import com.elravo.external.download.download.downloader.DownloadLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class EnableTLSV12SocketFactory extends SSLSocketFactory {

    private SSLSocketFactory innerFactory;

    private boolean mIsValidFactory;

    public EnableTLSV12SocketFactory() {
        SSLContext context = null;

        try {
            // A NoSuchAlgorithmException is only logged here, which leaves context null so the
            // "SSL" lookup below is tried.
            context = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            DownloadLog.w("SSLContext get TLS" + " failed, try SSL:" + e);
            e.printStackTrace();
        }
        if (context == null) {
            try {
                context = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                DownloadLog.w("SSLContext get SSL" + " failed");
                e.printStackTrace();
            }
        }
        // With neither algorithm available the constructor returns early, leaving mIsValidFactory
        // false and innerFactory null.
        if (context == null) {

            return;

        }

        // default trust managers verify the server certificate chain
        try {
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform pick its default source.
            context.init(null, null, null);
            innerFactory = context.getSocketFactory();
            // Set only after the socket factory is obtained, so true always means innerFactory is
            // non-null.
            mIsValidFactory = true;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            DownloadLog.d("SSLContext init failed");
        }
    }

    public boolean isValidFactory() {
        return mIsValidFactory;
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort)
            throws IOException {
        return enableTLSOnSocket(
                innerFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return innerFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return innerFactory.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket, for example one opened through a proxy; with
     * autoClose true, closing the TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(innerFactory.createSocket(host, port));
    }

    private Socket enableTLSOnSocket(Socket socket) {

        return socket;
    }

    static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @SuppressWarnings("UnusedDeclaration")
        public boolean isClientTrusted(X509Certificate[] cert) {
            return true;
        }

        @SuppressWarnings("UnusedDeclaration")
        public boolean isServerTrusted(X509Certificate[] cert) {
            return true;
        }
    }

}
