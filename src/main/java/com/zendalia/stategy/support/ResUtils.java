package com.zendalia.stategy.support;

/**
 * String resources by id, through {@link AppUtils2}.
 */
public class ResUtils {

    public static String getString(int id) {
        return AppUtils2.getString2(id);
    }
}
