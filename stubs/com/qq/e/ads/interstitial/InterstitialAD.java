/*
 * Stand-in for Tencent GDT's interstitial ad (com.qq.e.ads.interstitial.InterstitialAD), which can't be had here.
 * loadAD answers on the main thread with receive, or no-fill (501) without an app id or a position id; show() opens
 * a dialog with a plain placeholder and reports opened and exposure, a tap on it is a click, and dismissing the
 * dialog is the close. destory() (so spelled by its callers) drops the listener and the dialog.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile InterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            InterstitialADListener l = listener;
            if (l == null) {
                return;
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                l.onNoAD(501);
            } else {
                loaded = true;
                l.onADReceive();
            }
        });
    }

    public void show() {
        InterstitialADListener l = listener;
        if (!loaded || l == null || activity.isFinishing()) {
            return;
        }
        loaded = false;
        TextView ad = new TextView(activity);
        ad.setText("广告 " + posId);
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight(400);
        ad.setBackgroundColor(Color.rgb(51, 102, 204));
        ad.setTextColor(Color.WHITE);
        dialog = new Dialog(activity);
        dialog.setContentView(ad);
        ad.setOnClickListener(v -> {
            l.onADClicked();
            l.onADLeftApplication();
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
        dialog.show();
        l.onADOpened();
        l.onADExposure();
    }

    public void destory() {
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
