/*
 * Classifies the active network connection and reports whether one is usable, using
 * ConnectivityManager. stripNonWordChars is an unrelated string helper kept alongside.
 */
package com.obtatec.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static NetworkType getNetworkType(Context context) {
        // A null context or no active network gives UNKNOWN rather than an exception.
        if (context == null) {
            return NetworkType.UNKNOWN;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo == null) {
            return NetworkType.UNKNOWN;
        }
        int type = activeNetworkInfo.getType();
        if (isWifiType(type)) {
            return NetworkType.WIFI;
        }
        if (isMobileType(type)) {
            return NetworkType.MOBILE;
        }
        return NetworkType.UNKNOWN;
    }

    public static String stripNonWordChars(String str) {
        if (str == null) {
            return "";
        }
        // Strings of twelve characters or fewer come back unchanged, and longer ones lose every
        // non-word character. For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", while
        // "ab-cd" stays as it is.
        if (str.length() > 12) {
            StringBuilder buf = new StringBuilder();
            for (String s : str.split("\\W")) {
                buf.append(s);
            }
            str = buf.toString();
        }
        return str;
    }

    private static boolean isWifiType(int type) {
        // WiMAX is counted as WIFI; other types, such as Ethernet, fall to UNKNOWN.
        return type == ConnectivityManager.TYPE_WIFI
                || type == ConnectivityManager.TYPE_WIMAX;
    }

    private static boolean isMobileType(int type) {
        return type == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (DeviceInfo.isNotNull(connectivity)) {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (DeviceInfo.isNotNull(activeNetworkInfo)) {
                // An active network that reports itself not available still gives false.
                result = activeNetworkInfo.isAvailable();
            }
        }
        return result;
    }

    /**
     * 判断网络是否无效
     */
    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkType.WIFI == getNetworkType(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
