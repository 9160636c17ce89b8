/*
 * Forwards each InsertCallback event to a base-class hook of the owning WkInterstitialAd, dropping
 * the close reason, failure message and interaction type.
 */
package com.obtatec.interstitial;

import com.obtatec.sdk.ad.api.callback.InsertCallback;

class WkInterstitialListener implements InsertCallback {
    final WkInterstitialAd owner;

    WkInterstitialListener(WkInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShow() {
        owner.onShow();
    }

    @Override
    public void onAdClose(int reason) {
        owner.onClosed();
    }

    @Override
    public void onAdFailed(String msg, int code) {
        owner.onRequestFailed(code);
    }

    @Override
    public void onAdReceive() {
        // A received ad is reported through onReceive, while the GDT path uses onRequestOk.
        owner.onReceive();
    }

    @Override
    public void onAdClick(int interactionType) {
        owner.onClicked();
    }
}
