/*
 * Gives static get and put access to one SharedPreferences file, which is named by
 * Constants.settingsKey and fetched through AppUtils on every call. Each write opens its own
 * editor and commits it, so the value is on disk before the call returns, but every put costs a
 * write on the calling thread. put, setBoolean, setInt and save are other names for putLong,
 * putBoolean, putInt and putString.
 */
package com.zendalia.stategy.support;

import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings file (Constants.settingsKey).
 */
public class PrefUtils {

    private static SharedPreferences prefs() {
        return AppUtils.getSharedPreferences(Constants.settingsKey);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // commit is synchronous, and its success result is dropped, so a failed write goes
        // unnoticed.
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
