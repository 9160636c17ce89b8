/*
 * Inflates views and looks up strings by handing the resource id to AppUtils.
 */
package com.zendalia.stategy.support;

import android.view.View;

/**
 * Views and strings by resource id, through {@link AppUtils}.
 */
public class UiUtils {

    public static View inflateView(int resId) {
        return AppUtils.inflateView(resId);
    }

    public static String getString(int id) {
        return AppUtils.getString(id);
    }
}
