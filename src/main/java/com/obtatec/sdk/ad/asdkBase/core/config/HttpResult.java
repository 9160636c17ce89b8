/*
 * Holds one HttpClient response together with the client and request that produced it, so the body
 * can be read lazily and the connection freed afterwards. getContent opens the entity stream once
 * and caches it. readBody drains that stream into a UTF-8 string and then calls release, which
 * aborts the request, closes the stream and prunes expired connections. Bodies are exposed only
 * for status codes below 400. describeStatus turns a code into log text using the message tables
 * in HttpClientUtil.
 */
package com.obtatec.sdk.ad.asdkBase.core.config;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpResult {

    private HttpResponse response;
    private HttpClient client;
    private HttpRequestBase request;
    /**
     * Cached entity stream from getContent; readBody and release close it.
     */
    private InputStream content;
    /**
     * Set only by a successful readBody.
     */
    private String cachedBody;

    public HttpResult(HttpResponse response, HttpClient client, HttpRequestBase request) {
        this.response = response;
        this.client = client;
        this.request = request;
    }

    /**
     * http状态码描述
     */
    public static String describeStatus(int statusCode) {
        StringBuilder builder = new StringBuilder();
        // Codes 300 through 399 get the redirect prefix; codes below 300 match no branch and yield
        // an empty string.
        if (HttpURLConnection.HTTP_MULT_CHOICE <= statusCode && statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            // 重定向
            builder.append("重定向:" + statusCode);
            // For example, 302 gives loc 2 and appends that table entry after the arrow.
            int loc = statusCode - HttpURLConnection.HTTP_MULT_CHOICE;
            if (loc < HttpClientUtil.redirectMessages.length) {
                builder.append("----->" + HttpClientUtil.redirectMessages[loc]);
            }
        }

        // The ranges do not overlap, so at most one prefix is written. Every code of 500 or more
        // lands in the server branch: 599 gives loc 99, past the table, so only the prefix and 599
        // appear.
        if (HttpURLConnection.HTTP_BAD_REQUEST <= statusCode && statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // 客户端错误
            builder.append("客户端错误:" + statusCode);
            int loc = statusCode - HttpURLConnection.HTTP_BAD_REQUEST;
            if (loc < HttpClientUtil.clientErrorMessages.length) {
                builder.append("----->" + HttpClientUtil.clientErrorMessages[loc]);
            }
        } else if (HttpURLConnection.HTTP_INTERNAL_ERROR <= statusCode) {
            // 服务器错误
            builder.append("服务器错误:" + statusCode);
            int loc = statusCode - HttpURLConnection.HTTP_INTERNAL_ERROR;
            if (loc < HttpClientUtil.serverErrorMessages.length) {
                builder.append("----->" + HttpClientUtil.serverErrorMessages[loc]);
            }
        }
        return builder.toString();
    }

    public String getLocation() {
        // Only the first Location header is used; the result is null when the response has none.
        Header header = response.getFirstHeader("Location");
        return header != null ? header.getValue() : null;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    public String readBody() {
        // An empty cached string counts as not cached, so a zero-length body is read again on the
        // next call.
        if (!TextUtils.isEmpty(cachedBody)) {
            return cachedBody;
        }
        InputStream is = getContent();
        if (is != null) {
            ByteArrayOutputStream bao = null;
            try {
                bao = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((read = is.read(buffer)) != -1) {
                    bao.write(buffer, 0, read);
                }
                byte[] data = bao.toByteArray();
                // Decoding runs once on the full byte array, so multi-byte UTF-8 characters split
                // across chunks still decode correctly.
                cachedBody = new String(data, "utf-8");
            } catch (Exception e) {
                AdLog.warnThrowable(e);
            } finally {
                FileUtils.closeQuietly(bao);
                // Reading ends the exchange: afterwards the stream is closed and the request
                // aborted, so the stream from getContent must not be used after readBody.
                release();
            }
        }
        return cachedBody;
    }

    public long getContentLength() {
        long len = 0;
        // Responses of 400 and above report 0. Otherwise the entity's own value is returned, which
        // is negative when the length is unknown.
        if (getStatusCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
            HttpEntity entity = response.getEntity();
            len = entity.getContentLength();
        }
        return len;
    }

    public InputStream getContent() {
        // The stream is opened once; later calls return the same stream even after it is consumed
        // or closed.
        if (content == null) {
            // For 400 and above, or when opening the stream fails, the result is null, and
            // readBody treats that as no body.
            if (getStatusCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                HttpEntity entity = response.getEntity();
                try {
                    content = entity.getContent();
                } catch (Exception e) {
                    AdLog.warnThrowable(e);
                }
            }

        }
        return content;
    }

    /**
     * 释放链接连接以及连接资源
     */
    public void release() {
        if (request != null) {
            // Aborting before the stream is closed drops the connection instead of reading the
            // rest of the body so the connection can be reused.
            request.abort();
        }
        FileUtils.closeQuietly(content);
        if (client != null) {
            // Only connections past their expiry are closed; the manager itself stays open.
            client.getConnectionManager().closeExpiredConnections();
        }
    }
}
