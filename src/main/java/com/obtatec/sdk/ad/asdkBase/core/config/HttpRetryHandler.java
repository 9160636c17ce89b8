/*
 * Retry policy for Apache HttpClient. It takes a failed attempt's exception, its 1-based count and
 * the shared execution context, and answers whether to try again. When it retries, it first blocks
 * the calling thread for 500 ms. The exception sets are static and shared by all instances; only
 * the attempt limit belongs to each instance.
 */
package com.obtatec.sdk.ad.asdkBase.core.config;

import android.os.SystemClock;

import java.io.IOException;
import java.util.HashSet;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Decides retries for HttpClientUtil.execute. Checks run in order: count limit, non-retryable
 * class, retryable class. An exception in neither set is retried whether or not the request was
 * sent.
 */
public class HttpRetryHandler implements HttpRequestRetryHandler {

    /**
     * Matched by contains on getClass, so only the exact class counts: a subclass such as
     * ConnectException matches neither set, and neither does a plain IOException.
     */
    private static HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();
    private static HashSet<Class<?>> nonRetryableExceptions = new HashSet<Class<?>>();

    static {
        retryableExceptions.add(org.apache.http.NoHttpResponseException.class);
        retryableExceptions.add(java.net.UnknownHostException.class);
        retryableExceptions.add(java.net.SocketException.class);

        nonRetryableExceptions.add(java.io.InterruptedIOException.class);
        nonRetryableExceptions.add(javax.net.ssl.SSLHandshakeException.class);
    }

    private final int maxRetries;

    /**
     * maxRetries caps executionCount: with 3, failures 1 to 3 may retry and the fourth stops.
     */
    public HttpRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // The client fills this in during execute; a missing value counts as not sent.
        Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean sent = (b != null && b.booleanValue());
        boolean retry = true;

        if (executionCount > maxRetries) {
            retry = false;
        } else if (nonRetryableExceptions.contains(exception.getClass())) {
            retry = false;
        } else if (retryableExceptions.contains(exception.getClass())) {
            retry = true;
        } else if (!sent) {
            retry = true;
        }

        if (retry) {
            // If the context records no request, the retry is refused even when the checks above
            // allowed it.
            HttpUriRequest request = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            if (request == null) {
                retry = false;
            }
        }

        if (retry) {
            //sleep between retries
            SystemClock.sleep(500);
        } else {
            exception.printStackTrace();
        }

        return retry;
    }

}
