package com.obtatec.sdk.ad.asdkBase.core.config;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A client per request, with timeouts, the SDK's user agent and HttpRetryHandler's three retries.
 * An https client also gets TLS sockets checked against the platform's trust store and host name.
 */
public class HttpClientFactory {
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int SOCKET_TIMEOUT_MS = 20 * 1000;

    public static DefaultHttpClient create(boolean https) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);
        HttpProtocolParams.setUserAgent(params, "SSP_SDK/" + System.getProperty("http.agent", "Android"));
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        if (https) {
            schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
        }
        DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(schemes), params);
        client.setHttpRequestRetryHandler(new HttpRetryHandler(3));
        return client;
    }

    /**
     * The platform's own TLS sockets: the SSLSocketFactory of the http library is not used, since
     * the platform carries an older class of that name.
     */
    private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {
        private final SSLSocketFactory tls = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
                throws IOException {
            Socket plain = socket != null ? socket : new Socket();
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
            SSLSocket ssl = (SSLSocket) tls.createSocket(socket, host, port, true);
            ssl.startHandshake();
            new BrowserCompatHostnameVerifier().verify(host, ssl);
            return ssl;
        }

        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }
    }
}
