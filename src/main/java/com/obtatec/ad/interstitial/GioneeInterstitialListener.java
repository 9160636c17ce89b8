/*
 * Receives interstitial ad events; only onClickAd has a default, which is empty.
 */
package com.obtatec.ad.interstitial;

public abstract class GioneeInterstitialListener {

    public abstract void onReceiveAd();

    public abstract void onFailedReceiveAd(int errorCode);

    public abstract void onDisplayAd();

    public void onClickAd() {
    }

    public abstract void onClosedAd();

}
