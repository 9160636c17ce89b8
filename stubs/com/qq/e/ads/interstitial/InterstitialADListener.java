/*
 * Stand-in for Tencent GDT's interstitial listener (com.qq.e.ads.interstitial), which can't be had here: the members
 * the mediation layer implements.
 */
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(int errorCode);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
