package com.obtatec.sdk.ad.api.callback;

import com.obtatec.sdk.ad.asdkBase.internal.listener.EventListener;

/**
 * Events of a splash ad, delivered on the UI thread. Close gives the close reason, click the
 * interaction type of the ad.
 */
public interface SplashCallback extends EventListener {
    void onAdShow();

    void onAdClosed(int reason);

    void onAdFailed(String msg, int code);

    void onAdClicked(int interactionType);

    @Override
    default void onError(String msg, int code) {
        onAdFailed(msg, code);
    }
}
