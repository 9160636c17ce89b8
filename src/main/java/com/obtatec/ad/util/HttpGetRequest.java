/*
 * Performs an HTTP GET with retries and delivers the response body to a ByteArrayCallback.
 * requestWithRetry drives the attempts; each opens a fresh connection, checks for status 200,
 * reads the whole body and hands it to onData, while any exception ends the attempt and, on the
 * last one, goes to onError.
 */
package com.obtatec.ad.util;

import com.obtatec.callback.ByteArrayCallback;
import com.obtatec.exception.AdException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetRequest {

	private static HttpURLConnection openGetConnection(String server, String info, PrintWriter writer)
			throws IOException {
		HttpURLConnection conn;
		URL url = new URL(server);
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setRequestProperty("accept", "*/*");
		// Connecting and each blocking read are capped at five seconds apiece.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setDoInput(true);
		conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent(DeviceInfo.getUic()));
		return conn;
	}

	public static void notifyFailure(ByteArrayCallback callback, Exception e) {
		if (callback != null) {
			callback.onError(e);
		}
	}

	public static void checkResponseCode(ByteArrayCallback callback, HttpURLConnection conn) throws IOException,
			AdException {
		int responseCode = conn.getResponseCode();
		// Any status other than 200, including other 2xx codes, is thrown and so counts as a
		// failed attempt.
		if (HttpURLConnection.HTTP_OK != responseCode) {
			throw new AdException("error http code = " + responseCode);
		}
	}

	public static void notifySuccess(ByteArrayCallback callback, byte[] data) {
		if (callback != null) {
			callback.onData(data);
		}
	}

	private static void doGet(final String server, final String info, final ByteArrayCallback callback)
			throws IOException, AdException {
		HttpURLConnection conn = null;
		byte[] data = null;
		try {
			conn = openGetConnection(server, info, null);
			conn.connect();

			checkResponseCode(callback, conn);
			
			data = DeviceInfo.readAllBytes(conn.getInputStream());
			// An empty body calls neither onData nor onError and is not retried.
			if (data != null && data.length != 0) {
				notifySuccess(callback, data);
			}
		} finally {
			disconnectQuietly(conn);
			DeviceInfo.closeQuietly(null);
		}
	}

	public static void requestWithRetry(String server, String info, ByteArrayCallback callback, int maxRetry,
			long retryDelay) {
		
		// With maxRetry 3, attempts 1 and 2 sleep retryDelay ms after failing and attempt 3
		// reports its exception; a maxRetry of 0 or less makes no request and no callback.
		for (int i = 1; i <= maxRetry; i++) {
			try {
				HttpGetRequest.doGet(server, info, callback);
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
