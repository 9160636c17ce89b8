/*
 * Builds Apache HTTP clients and runs GET requests with retries, reporting each outcome to an
 * HttpCallback. requestWithRetry creates one client per call, and executeRequest runs one attempt.
 * Each attempt passes a 200 response to the callback and then aborts the request, and closeClient
 * shuts the client down at the end. getInputStream turns a 200 response into a readable stream,
 * unzipping it when the "cp" header mentions gzip.
 */
package com.obtatec.ad.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.obtatec.callback.HttpCallback;
import com.obtatec.exception.AdException;

public class HttpUtils {

	public static InputStream getInputStream(HttpResponse response) throws IOException {
		// Anything but 200 is an error, including -1 for a null response.
		int httpStatusCode = getStatusCode(response);
		if (!isHttpOk(httpStatusCode)) {
			throw new IOException("error httpStatusCode = " + httpStatusCode);
		}

		HttpEntity httpEntity = response.getEntity();
		if (httpEntity == null) {
			throw new IOException("httpEntity is null");
		}

		InputStream stream = httpEntity.getContent();
		if (isGzipEncoded(response)) {
			stream = new BufferedInputStream(new GZIPInputStream(stream));
		}

		return stream;
	}

	private static boolean isGzipEncoded(HttpResponse response) {
		// Gzip is detected by this custom header, not by Content-Encoding; any value containing
		// "gzip" in any case counts.
		Header header = response.getFirstHeader("cp");
		if (header == null) {
			return false;
		}

		if (header.getValue().toLowerCase(Locale.CHINESE).indexOf("gzip") != -1) {
			return true;
		}

		return false;
	}

	public static DefaultHttpClient createHttpClient() {
		String userAgent = DeviceInfo.getUserAgent(DeviceInfo.getImei());
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = new BasicHttpParams();
		// Connect and read timeouts are 5 s each, and the socket buffer is 2 KB. Redirects are
		// off, so a 3xx response fails isHttpOk; the User-Agent comes from DeviceInfo.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpConnectionParams.setSocketBufferSize(params, 2 * 1024);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new DefaultHttpClient(params);
	}

	public static boolean isHttpOk(int code) {
		return code == HttpStatus.SC_OK;
	}

	public static void abortRequest(HttpRequestBase request) {
		if (request != null && !request.isAborted()) {
			request.abort();
		}
	}

	public static int getStatusCode(HttpResponse httpResponse) {
		int statusCode = -1;

		if (httpResponse != null) {
			statusCode = httpResponse.getStatusLine().getStatusCode();
		}

		return statusCode;
	}

	public static String getStatusHeader(HttpResponse httpResponse) {
		Header header = httpResponse.getFirstHeader("status");
		if (header == null) {
			return "";
		}

		return header.getValue();
	}

	private static void executeRequest(HttpCallback callback, DefaultHttpClient httpClient,
			HttpRequestBase request) throws Exception {
		try {
			// Non-200 codes throw, so the retry loop treats them like network errors.
			HttpResponse httpResponse = httpClient.execute(request);
			int statusCode = getStatusCode(httpResponse);
			if (!isHttpOk(statusCode)) {
				throw new AdException("error http code = " + statusCode);
			}

			// The callback reads the response here, and once this returns, finally aborts the
			// request, so the entity must be consumed inside onResponse. An exception thrown by
			// onResponse also counts as a failed attempt.
			notifySuccess(callback, httpResponse);
		} finally {
			abortRequest(request);
		}
	}

	public static void notifyError(HttpCallback callback, Exception e) {
		if (callback != null) {
			callback.onError(e);
		}
	}

	public static void notifySuccess(HttpCallback callback, HttpResponse httpResponse) {
		if (callback != null) {
			callback.onResponse(httpResponse);
		}
	}

	public static void requestWithRetry(String reportUrl, HttpCallback callback, int retryTimes,
			long retryInterval) {
		int tryCount = 1;
		DefaultHttpClient httpClient = createHttpClient();
		try {
			while (true) {
				// retryTimes is the total number of attempts; zero or less sends nothing and calls
				// neither callback method.
				if (tryCount > retryTimes) {
					break;
				}

				HttpGet request = new HttpGet(reportUrl);
				try {
					executeRequest(callback, httpClient, request);
					break;
				} catch (Exception e) {
					// Only the last failure reaches onError. Example with 3: attempts one and two
					// fail and sleep, and the third failure reports and stops without sleeping.
					if (tryCount == retryTimes) {
						notifyError(callback, e);
						break;
					}

					try {
						Thread.sleep(retryInterval);
					} catch (Exception ex) {
						// An interrupted sleep is reported too, yet the loop goes on, so onError
						// can fire more than once.
						notifyError(callback, ex);
					}
				}

				++tryCount;
			}
		} finally {
			closeClient(httpClient);
		}
	}

	public static void requestWithRetryAsync(final String reportUrl, final HttpCallback callback,
			final int times, final long retryInterval) {
		// Delegates directly, so the requests and sleeps happen on the caller's thread.
		requestWithRetry(reportUrl, callback, times, retryInterval);
	}

	public static void closeClient(DefaultHttpClient client) {
		if (client != null){
			client.getConnectionManager().shutdown();
		}
	}
}
