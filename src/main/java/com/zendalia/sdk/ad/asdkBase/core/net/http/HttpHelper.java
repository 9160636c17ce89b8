/*
 * Wraps HttpURLConnection for simple calls. get, post and download only choose headers and a body,
 * then call request. request connects with three-second timeouts and returns an HttpResult that
 * holds the open connection, or null on any exception. The caller reads the body lazily through
 * HttpResult and must call close() to release the stream and disconnect.
 */
package com.zendalia.sdk.ad.asdkBase.core.net.http;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求。网络异常时返回 null。
 */
public class HttpHelper {
	/**
	 * In milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 3000;

	public static HttpResult get(String url) {
		return get(url, null);
	}

	public static HttpResult get(String url, HashMap<String, String> headers) {
		return request(url, headers, null);
	}

	/**
	 * The header labels the body as gzip, but the bytes are written as given, so body must already
	 * be gzip-compressed.
	 */
	public static HttpResult post(String url, byte[] body) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Encoding", "gzip");
		return request(url, headers, body);
	}

	/** 下载文件（跟随重定向，不压缩） */
	public static HttpResult download(String url) {
		HashMap<String, String> headers = new HashMap<String, String>();
		// Identity asks the server not to compress, so the bytes read are the file itself and
		// getLenth counts them.
		headers.put("Accept-Encoding", "identity");
		return request(url, headers, null);
	}

	public static String getEncodeValue(String value) throws UnsupportedEncodingException {
		// Uses form encoding, so for example "a b&c" becomes "a+b%26c".
		return URLEncoder.encode(value, "utf-8");
	}

	private static HttpResult request(String url, Map<String, String> headers, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Only a non-null body turns the request into a POST; a zero-length array still posts,
			// with an empty body.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// getResponseCode sends the request and waits for the status line. Headers and body
			// stay on the open connection for HttpResult to read.
			return new HttpResult(conn, conn.getResponseCode());
		} catch (Exception e) {
			HjAdLogUtils.w("http failed: " + url + " " + e);
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}

	/**
	 * Owns the connection until close(). The body stream is opened on the first getInputStream
	 * call and kept, so later calls and close() use the same stream.
	 */
	public static class HttpResult {
		private final HttpURLConnection conn;
		private final int code;
		private InputStream in;

		HttpResult(HttpURLConnection conn, int code) {
			this.conn = conn;
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/** 错误响应（400 及以上）没有数据流，返回 null */
		public InputStream getInputStream() {
			// HttpURLConnection.getInputStream throws for such codes, so it is not called; a 404
			// gives null here and "" from getString.
			if (in == null && code < 400) {
				try {
					in = conn.getInputStream();
				} catch (IOException e) {
					HjAdLogUtils.w(e);
				}
			}
			return in;
		}

		public String getString() throws UnsupportedEncodingException {
			InputStream stream = getInputStream();
			// A missing stream gives an empty string, not null. The body is always decoded as
			// UTF-8, whatever charset the response declares.
			return stream == null ? "" : new String(HjAdFileUtils.getByteFromStream(stream), "utf-8");
		}

		public long getLenth() {
			// Comes from Content-Length and is -1 when the length is unknown or too large for an
			// int.
			return conn.getContentLength();
		}

		/** 状态行和响应头 */
		public HttpResponse getHttpResponse() {
			// Copies the status code and all headers into an Apache response object, with the
			// status text taken from getMsgByEorroCode.
			BasicHttpResponse response = new BasicHttpResponse(
					new BasicStatusLine(HttpVersion.HTTP_1_1, code, getMsgByEorroCode(code)));
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				// getHeaderFields lists the status line under a null key, so skipping that key
				// keeps only real headers.
				if (header.getKey() != null) {
					for (String value : header.getValue()) {
						response.addHeader(header.getKey(), value);
					}
				}
			}
			return response;
		}

		public void close() {
			// in is set only if getInputStream was called, so a result whose body was never read
			// only has its connection released.
			HjAdFileUtils.close(in);
			conn.disconnect();
		}

		/**
		 * Maps a few status codes to fixed messages. Any other code, e.g. 401, becomes "http 401".
		 */
		public static String getMsgByEorroCode(int code) {
			switch (code) {
			case 400: return "错误请求";
			case 403: return "禁止";
			case 404: return "未找到";
			case 416: return "无法满足的请求范围";
			case 500: return "内部服务器错误";
			case 502: return "网关错误";
			case 503: return "不可用的服务";
			case 504: return "网关超时";
			default: return "http " + code;
			}
		}
	}
}
