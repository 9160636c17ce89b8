/*
 * Runnable that closes its splash ad with a stored code and then cancels the countdown; one
 * instance is reused for every scheduled close.
 */
package com.obtatec.sdk.ad.view;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

class SplashCloseTask implements Runnable {
    final SplashAd owner;

    SplashCloseTask(SplashAd splashAd) {
        owner = splashAd;
    }

    private int code;

    /**
     * Sets the code and returns this same object, so the latest call decides the code for every
     * close still pending.
     */
    public Runnable withCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public void run() {
        owner.close(code);
        // The countdown is removed after the close, so no later tick redraws a closed view.
        DisplayUtils.removeCallbacks(owner.countdownTask);
    }
}
