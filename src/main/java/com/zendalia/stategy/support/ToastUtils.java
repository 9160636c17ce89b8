/*
 * Shows toasts by passing text to AppUtils.showToastFromContext. show(ctx), showNoNetworkToast,
 * showDefault and showDefaultToast all show the same NETWORK_ERROR text, while show(ctx, msg),
 * showToast and showToastFromContext show any text.
 */
package com.zendalia.stategy.support;

import android.content.Context;

/**
 * Short toasts; the no-argument forms show the network error text.
 */
public class ToastUtils {

    /**
     * The single text behind every form that takes no message.
     */
    private static final String NETWORK_ERROR = "网络异常,请检查网络";

    public static void show(Context ctx, String msg) {
        AppUtils.showToastFromContext(ctx, msg);
    }

    public static void show(Context ctx) {
        show(ctx, NETWORK_ERROR);
    }

    public static void showNoNetworkToast(Context ctx) {
        show(ctx, NETWORK_ERROR);
    }

    public static void showDefault(Context ctx) {
        show(ctx, NETWORK_ERROR);
    }

    public static void showDefaultToast(Context ctx) {
        show(ctx, NETWORK_ERROR);
    }

    public static void showToast(Context ctx, String msg) {
        show(ctx, msg);
    }

    public static void showToastFromContext(Context ctx, String msg) {
        AppUtils.showToastFromContext(ctx, msg);
    }
}
