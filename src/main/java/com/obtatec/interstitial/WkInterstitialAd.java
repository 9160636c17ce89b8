/*
 * Wraps the WK InsertAd SDK ad for one ration and passes load and show straight to it without
 * state checks. WkInterstitialListener turns its callbacks into base-class events.
 */
package com.obtatec.interstitial;

import android.app.Activity;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.ad.config.Ration;
import com.obtatec.sdk.ad.view.InsertAd;
import com.obtatec.sdk.ad.api.callback.InsertCallback;

/**
 * 插屏广告子类
 */

public class WkInterstitialAd extends InterstitialAd {

    private InsertAd sdkAd;
    /**
     * A field initializer builds this, so it exists before the constructor registers it.
     */
    private InsertCallback wkListener = new WkInterstitialListener(this);

    protected WkInterstitialAd(Activity activity, Ration ration, AdListener listener) {
        super(ration, listener, "WkInterstitial");
        sdkAd = new InsertAd(activity, adPlaceId);
        sdkAd.setCallback(wkListener);
    }

    @Override
    protected void show() {
        sdkAd.showAd();
    }

    @Override
    protected void load() {
        sdkAd.load();
    }


}
