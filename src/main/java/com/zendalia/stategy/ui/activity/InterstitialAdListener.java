/*
 * Only onReceiveAd acts, by calling show on MainActivity.interstitialAd. The other callbacks only
 * log at error level under the Main tag.
 */
package com.zendalia.stategy.ui.activity;

import android.util.Log;

import com.obtatec.ad.interstitial.GioneeInterstitialListener;

/**
 * 金立插屏广告回调，收到广告后立即展示
 */
class InterstitialAdListener extends GioneeInterstitialListener {
    final MainActivity activity;

    /**
     * 广告已加载，展示插屏
     */
    @Override
    public void onReceiveAd() {
        Log.e("Main", "金立插屏请求成功");
        activity.interstitialAd.show();
    }

    @Override
    public void onFailedReceiveAd(int errorCode) {
        // Only the error code is logged; nothing requests the ad again.
        Log.e("Main", "金立插屏请求失败" + errorCode);
    }

    @Override
    public void onDisplayAd() {
        Log.e("Main", "金立插屏展示");
    }

    @Override
    public void onClosedAd() {
        Log.e("Main", "金立插屏关闭");
    }

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }
}
