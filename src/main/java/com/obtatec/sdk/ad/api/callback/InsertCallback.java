package com.obtatec.sdk.ad.api.callback;

import com.obtatec.sdk.ad.asdkBase.internal.listener.EventListener;

/**
 * Events of an interstitial ad, delivered on the UI thread. onAdReceive tells that a load has
 * finished and showAd may be called.
 */
public interface InsertCallback extends EventListener {
    void onAdShow();

    void onAdClose(int reason);

    void onAdFailed(String msg, int code);

    void onAdReceive();

    void onAdClick(int interactionType);

    @Override
    default void onError(String msg, int code) {
        onAdFailed(msg, code);
    }
}
