package com.obtatec.sdk.ad.asdkBase.core.config;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * A client per request, with timeouts, the SDK's user agent and HttpRetryHandler's three retries.
 * An https client checks certificates and host names against the platform's trust store.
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
            schemes.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
        }
        DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(schemes), params);
        client.setHttpRequestRetryHandler(new HttpRetryHandler(3));
        return client;
    }
}
