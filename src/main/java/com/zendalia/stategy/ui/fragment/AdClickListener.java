/*
 * Forwards a tap to the ad response's handleClick, passing the ad view given at construction,
 * which need not be the tapped view v.
 */
package com.zendalia.stategy.ui.fragment;

import android.view.View;

import com.zendalia.sdk.ad.ssp_sdk.HjNativeAd;

/** A tap on the home's native ad row is the ad's click. */
class AdClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    final HjNativeAd.NativeResponse adInfo;
    final View adView;

    AdClickListener(HomeFragment fragment, HjNativeAd.NativeResponse adInfo, View adView) {
        this.fragment = fragment;
        this.adInfo = adInfo;
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adInfo.handleClick(adView);
    }
}
