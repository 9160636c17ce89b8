/*
 * Reports whether a connected network exists and turns bytes into their MD5 digest as hex text.
 */
package com.zendalia.stategy.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Network state and the MD5 hex digest used for the cuid.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline rather than
        // throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** MD5 of the bytes as hex, lower case when lowerCase is set. */
    public static String digestToHex(byte[] data, boolean lowerCase) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x keeps leading zeros and prints a negative byte as its unsigned value, so
                // 0x0A gives 0a and -1 gives ff; the result is always 32 characters.
                sb.append(String.format(lowerCase ? "%02x" : "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked and callers need
            // no try.
            throw new IllegalStateException(e);
        }
    }
}
