/*
 * Stand-in for Tencent GDT's native ad loader (com.qq.e.ads.nativ.NativeAD), which can't be had here. loadAD(n)
 * answers on the main thread with n ads named after the position id, whose images are the placeholder creative of
 * the mediation stand-in site (stubs/standin/MediationSite), or no-fill (501) without an app id or a position id.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    static final String CREATIVE_URL = "http://ssp.adplatform.example/ssp/creative/";

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    /**
     * The activity is not kept in this stub; the GDT loader uses its context for the requests it
     * makes.
     */
    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(501);
                return;
            }
            List<NativeADDataRef> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new NativeADDataRef("推广 " + posId + "-" + i, "广告 " + i + "/" + count,
                        CREATIVE_URL + posId + "-" + i + ".png"));
            }
            listener.onADLoaded(ads);
        });
    }
}
