/*
 * Static helpers that write to Android's log under one fixed tag, gated by a level chosen once
 * from SdkConfig.isDebug(), plus a formatter that turns a throwable into multi-line text.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.util.Log;

import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;

public class AdLog {

    private static String TAG = "vendor_ad";
    // 调试模式输出全部级别的日志, 否则不输出
    private static int level = SdkConfig.isDebug() ? 5 : 0;
    private static long lastTime = 0;

    /**
     * Each method compares level with the platform priority one step below its own (Log.VERBOSE 2
     * up to Log.WARN 5), so level 5 lets all four through and 0 blocks them all.
     */
    public static void debug(String msg) {
        if (level >= Log.VERBOSE) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (level >= Log.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (level >= Log.INFO) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (level >= Log.WARN) {
            Log.e(TAG, msg);
        }
    }

    public static void warnThrowable(Throwable e) {
        if (level >= Log.INFO) {
            Log.w(TAG, "", e);
        }
    }

    /**
     * Only the direct cause is added; a cause of that cause is not included.
     */
    public static String formatThrowable(Throwable e) {
        StringBuffer b = new StringBuffer("\n----------------------------------");
        b.append("threadId:" + Thread.currentThread().getId() + "\n");
        b.append("error:" + e.getMessage() + "\n");
        for (StackTraceElement se : e.getStackTrace()) {
            b.append(se.toString() + "\n");
        }
        Throwable cause = e.getCause();
        // The cause's message and frames are added only when a cause exists.
        if (cause != null) {
            b.append("\ncauseBy:" + cause.getMessage() + "\n");
            for (StackTraceElement se : cause.getStackTrace()) {
                b.append(se.toString() + "\n");
            }
        }
        b.append("\n----------------------------------------");
        return b.toString();
    }
}
