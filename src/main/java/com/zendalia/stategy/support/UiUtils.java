package com.zendalia.stategy.support;

import android.view.View;

/**
 * Views and strings by resource id, through {@link AppUtils2}.
 */
public class UiUtils {

    public static View inflateView(int resId) {
        return AppUtils2.inflateView(resId);
    }

    public static String getString(int id) {
        return AppUtils2.getString2(id);
    }
}
