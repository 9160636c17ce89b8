/*
 * Wraps android.util.Log under one tag. d and i are gated by isLoggable, w and e always log, and
 * throwables are written as their full stack trace text.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK 日志，标签 zendalia_ad；调试日志只在 adb shell setprop log.tag.zendalia_ad DEBUG 后输出
 */
public class HjAdLogUtils {
	private static final String TAG = "zendalia_ad";

	public static void d(String msg) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			// String.valueOf turns a null message into the text "null", so Log never receives
			// null.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(Throwable e) {
		Log.w(TAG, getThrowable(e));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static String getThrowable(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
