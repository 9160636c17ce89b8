/*
 * Wraps Apache HttpClient for one-shot GET and POST calls. Each public entry builds an HttpGet or
 * HttpPost, copies headers and body onto it and hands it to execute, which makes a fresh client
 * and context per call. execute loops until a response arrives or the client's retry handler gives
 * up. The request builders return null on any exception, so callers test for null before using an
 * HttpResult. The returned HttpResult keeps the client and request, and the caller frees the
 * connection with release or readBody. The three message tables are read by
 * HttpResult.describeStatus.
 */
package com.obtatec.sdk.ad.asdkBase.core.config;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * 网络请求方法封装
 */
public class HttpClientUtil {

    /**
     * The index is the status minus 300, so 301 reads entry 1 and 307 reads entry 7;
     * describeStatus checks the index against the array length first.
     */
    static final String[] redirectMessages = new String[]{"多选项", "永久移动", "临时移动", "参见其他", "未改动", "使用代理", "",
            "暂时重定向"};

    /**
     * The index is the status minus 400, e.g. 404 reads entry 4; codes past the last entry get no
     * text.
     */
    static final String[] clientErrorMessages = new String[]{"错误请求", "未授权", "要求付费", "禁止", "未找到", "不允许的方法",
            "不被采纳", "要求代理授权", "请求超时", "冲突", "过期的", "要求的长度", "前提不成立", "请求实例太大", "请求URI太大",
            "不支持的媒体类型", "无法满足的请求范围", "失败的预期"};

    /**
     * The index is the status minus 500, e.g. 503 reads entry 3.
     */
    static final String[] serverErrorMessages = new String[]{"内部服务器错误", "未被使用", "网关错误", "不可用的服务",
            "网关超时", "HTTP版本未被支持"};

    /**
     * Get请求操作
     *
     * @param url 携带参数的请求地址
     */
    public static HttpResult get(String url) {
        // A null header map makes getWithHeaders skip its header loop, so this sends a plain GET.
        return getWithHeaders(url, null);
    }

    /**
     * Get请求操作 ---断点续传
     *
     * @param url 携带参数的请求地址
     */
    public static HttpResult getWithRange(String url, long offset) {
        try {
            // trim throws on a null URL, and the catch below turns that into a null result.
            HttpGet get = new HttpGet(url.trim());

            // Identity encoding keeps the body uncompressed, so the Range offset and the content
            // length count the same raw bytes that a resumed download appends to.
            get.setHeader("Accept-Encoding", "identity");

            if (offset > 0) {
                // This is an open-ended range: offset 1024 sends "bytes=1024-", meaning everything
                // from byte 1024 on; an offset of 0 or less sends no Range and fetches the whole
                // body.
                get.addHeader("Range", "bytes=" + offset + "-");
            }
            return execute(url, get);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get请求操作
     *
     * @param url 携带参数的请求地址
     */
    public static HttpResult getWithHeaders(String url, HashMap<String, String> headers) {
        try {
            HttpGet get = new HttpGet(url.trim());

            if (headers != null && headers.size() != 0) {
                Set<String> keys = headers.keySet();
                for (String k : keys) {
                    // setHeader replaces any header of the same name, so each key ends up with one
                    // value.
                    get.setHeader(k, headers.get(k));
                }
            }

            return execute(url, get);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpResult execute(String url, HttpRequestBase request) {

        IOException cause;
        HttpResponse resp;
        DefaultHttpClient client = HttpClientFactory.create(url.startsWith("https://"));
        // One context serves every attempt, so the attributes the client records during a failed
        // execute are still there when the retry handler reads them.
        HttpContext context = new SyncBasicHttpContext(new BasicHttpContext());
        HttpRequestRetryHandler handler = client.getHttpRequestRetryHandler();
        // 仅在请求抛出异常时计入重试次数
        for (int i = 0; ; ) {
            try {
                resp = client.execute(request, context);
                // A null response loops again at once, with no handler call and no delay.
                if (resp == null) continue;
                return new HttpResult(resp, client, request);
            } catch (Exception e) {
                // Any exception, checked or not, is rewrapped as a plain IOException that carries
                // only the message, so the handler sees the class IOException and not the original
                // type.
                cause = new IOException(e.getMessage());
                // i is the 1-based attempt count that the handler compares with its limit; the
                // first failure passes 1.
                i++;
                if (!handler.retryRequest(cause, i, context)) {
                    // Giving up yields null, the same result as a build failure in the public
                    // methods.
                    return null;
                }
                continue;
            }
        }
    }

    /**
     * 提交Post数据
     */
    public static HttpResult post(String url, byte[] content) {
        // With null headers postWithHeaders adds none; null or empty content sends the POST with
        // no entity.
        return postWithHeaders(url, content, null);
    }

    /**
     * 提交Post数据(增加头信息)
     */
    public static HttpResult postWithHeaders(String url, byte[] content, HashMap<String, String> headers) {

        try {
            HttpPost post = new HttpPost(url.trim());

            if (headers != null && headers.size() != 0) {
                Set<String> keys = headers.keySet();
                for (String k : keys) {
                    post.setHeader(k, headers.get(k));
                }
            }

            if (content != null && content.length != 0) {
                // The body goes out as raw bytes, and this method sets no Content-Type, so callers
                // pass one in headers when the server needs it.
                post.setEntity(new ByteArrayEntity(content));
            }

            return execute(url, post);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 带重定向的Get请求操作
     */
    public static HttpResult getFollowingRedirects(String url) {
        // Offset 0 adds no Range header but still asks for identity encoding.
        HttpResult response = getWithRange(url, 0);
        if (response != null) {
            int code = response.getStatusCode();
            // Only 301 and 302 are followed; 303, 307 and other codes are returned as they are.
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = response.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    // Each hop recurses with the Location value as the next URL, and the response
                    // of the last hop is returned.
                    response = getFollowingRedirects(location);
                }
            }
        }
        return response;
    }

    /**
     * URL编码
     *
     * @throws java.io.UnsupportedEncodingException
     */
    public static String encodeUrl(String url) throws UnsupportedEncodingException {
        // Form encoding applies to the whole string: "a b/c" becomes "a+b%2Fc", so slashes and
        // colons are escaped too.
        return URLEncoder.encode(url, "utf-8");
    }
}
