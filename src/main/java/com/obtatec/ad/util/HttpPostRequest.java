/*
 * Sends an HTTP POST with retries, reporting only whether the server answered 200.
 * requestWithRetry drives the attempts; each opens a fresh connection, writes the body, checks the
 * status and calls onResponse, while any exception ends the attempt and, on the last one, goes to
 * onError.
 */
package com.obtatec.ad.util;

import com.obtatec.callback.HttpCallback;
import com.obtatec.exception.AdException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostRequest {
	

	private static HttpURLConnection openPostConnection(String server, String info, PrintWriter writer)
			throws IOException {
		HttpURLConnection conn;
		URL url = new URL(server);
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("accept", "*/*");
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setDoOutput(true);
		conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent(DeviceInfo.getUic()));
		
		// getOutputStream connects the request, so the body is sent here and the later connect()
		// call does nothing.
		PrintWriter newWriter = new PrintWriter(conn.getOutputStream());
		// A null info sends an empty body.
		if (info != null) {
			newWriter.print(info);
		}
		newWriter.flush();
		return conn;
	}

	public static void notifyFailure(HttpCallback callback, Exception e) {
		if (callback != null) {
			callback.onError(e);
		}
	}

	private static void notifyResponse(HttpCallback callback, Object object) {
		if (callback != null) {
			// The response body is never read; onResponse always receives null.
			callback.onResponse(null);
		}
	}

	public static void checkResponseCode(HttpCallback callback, HttpURLConnection conn) throws IOException,
			AdException {
		int responseCode = conn.getResponseCode();
		if (HttpURLConnection.HTTP_OK != responseCode) {
			throw new AdException("error http code = " + responseCode);
		}

		// Reached only on status 200.
		notifyResponse(callback, null);
	}

	private static void doPost(final String server, final String info, final HttpCallback callback)
			throws IOException, AdException {
		HttpURLConnection conn = null;
		try {
			conn = openPostConnection(server, info, null);
			conn.connect();

			checkResponseCode(callback, conn);
		} finally {
			disconnectQuietly(conn);
			DeviceInfo.closeQuietly(null);
		}
	}

	public static void requestWithRetry(String server, String info, HttpCallback callback, int maxRetry, long retryDelay) {
		
		// With maxRetry 3, attempts 1 and 2 sleep retryDelay ms after failing and attempt 3
		// reports its exception; the body is written again on each new attempt, and a maxRetry of
		// 0 or less sends nothing.
		for (int i = 1; i <= maxRetry; i++) {
			try {
				HttpPostRequest.doPost(server, info, callback);
				return;
			} catch (Exception e) {
				if (i != maxRetry) {
					try {
						Thread.sleep(retryDelay);
					} catch (Exception ie) {
						// a failed wait is reported, then the next attempt runs
						notifyFailure(callback, ie);
					}
				} else {
					notifyFailure(callback, e);
				}
			}
		}
	}

	public static void disconnectQuietly(HttpURLConnection conn) {
		if (conn != null) {
			conn.disconnect();
		}
	}
}
