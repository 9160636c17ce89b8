/*
 * Stand-in for Tencent GDT's splash ad (com.qq.e.ads.splash.SplashAD), which can't be had here. It loads and shows
 * by itself, as the SDK does: on the main thread it fills the container with a plain placeholder, reports present,
 * reports a tap as a click, and removes itself with a dismiss after 5 s. Without an app id or a position id it
 * answers no-fill (NO_FILL).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    public static final int NO_FILL = 501;
    static final long SHOW_MILLIS = 5000;

    /**
     * fetchDelay is ignored here; in GDT it caps how long the SDK waits for an ad before it gives
     * up with onNoAD.
     */
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onNoAD(NO_FILL));
            return;
        }
        main.post(() -> {
            TextView ad = new TextView(activity);
            ad.setText("广告 " + posId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(255, 136, 0));
            ad.setTextColor(Color.BLACK);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            main.postDelayed(() -> {
                container.removeView(ad);
                listener.onADDismissed();
            }, SHOW_MILLIS);
        });
    }
}
