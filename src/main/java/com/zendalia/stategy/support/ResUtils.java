/*
 * Looks up a string resource by handing its id to AppUtils.getString.
 */
package com.zendalia.stategy.support;

/**
 * String resources by id, through {@link AppUtils}.
 */
public class ResUtils {

    public static String getString(int id) {
        return AppUtils.getString(id);
    }
}
