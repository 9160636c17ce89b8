/*
 * Routes native-ad callbacks and GDT SDK interstitial callbacks into the owning GdtInterstitialAd
 * by updating its shared state. A native failure in state 2 falls back to the SDK load. Readiness
 * sets the state to 3 for native or 5 for SDK, and an exposure or a no-ad result sets it back to
 * 1.
 */
package com.obtatec.interstitial;

import android.view.View;

import com.obtatec.nativead.NativeAdListener;
import com.obtatec.ad.util.AdLogger;
import com.qq.e.ads.interstitial.InterstitialADListener;

class GdtInterstitialListener implements NativeAdListener, InterstitialADListener {

    final GdtInterstitialAd owner;

    GdtInterstitialListener(GdtInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed(int errorCode, View view) {
        // Only a native load that is still pending moves on from here. Timeouts (404) and image
        // errors also arrive here, and each one starts the SDK request as the fallback.
        if (owner.state.compareAndSet(2, 4)) {
            AdLogger.debug("GDTInterstitial", "onFailedReceiveAd errorCode\u3000 " + errorCode + " load inter");
            owner.interstitialAd.loadAD();
        } else {
            AdLogger.debug("GDTInterstitial", "onFailedReceiveAd error state in " + owner.state);
        }
    }

    @Override
    public void onExposed(View view) {
        owner.state.set(1);
        owner.onShow();
    }

    @Override
    public void onClick(View view) {
        owner.onClicked();
    }

    @Override
    public void onClose(View view) {
        owner.onClosed();
    }

    @Override
    public void onADReceive() {
        owner.state.set(5);
        owner.onRequestOk();
    }

    @Override
    public void onNoAD(int errCode) {
        AdLogger.debug("GDTInterstitial", "onNoAD errorCode\u3000 " + errCode);

        // The state goes back to 1 so that the next load can try the native path again.
        owner.state.set(1);
        owner.onRequestFailed(errCode);
    }

    @Override
    public void onADClicked() {
        owner.onClicked();
    }

    @Override
    public void onADClosed() {
        owner.onClosed();
    }

    @Override
    public void onADExposure() {
        owner.state.set(1);
        owner.onShow();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onReady(int code) {
        // Reached when a native image has loaded, reported via notifyAdReady. State 3 marks the
        // native dialog as ready.
        owner.state.set(3);
        owner.onRequestOk();
    }


}
