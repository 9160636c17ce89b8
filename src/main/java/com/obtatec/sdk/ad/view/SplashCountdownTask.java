/*
 * Ticks the splash countdown once a second and redraws the view each time. When the count drops
 * below zero it closes the ad with code 0 and restores the starting count.
 */
package com.obtatec.sdk.ad.view;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

class SplashCountdownTask implements Runnable {
    final SplashAd owner;
    long startSeconds;

    SplashCountdownTask(SplashAd splashAd) {
        owner = splashAd;
        // Copy of the count at construction, used to reset the count after closing.
        startSeconds = owner.countdownSeconds;
    }


    @Override
    public void run() {
        // A stopped ad ends the chain here without posting another tick.
        if (owner.stopped) return;

        // Starting from 3, the ticks show 2, 1 and 0; the fourth tick reaches -1 and closes the
        // ad.
        if (--owner.countdownSeconds < 0L) {
            owner.finishTask.withCode(0);
            owner.finishTask.run();
            owner.countdownSeconds = startSeconds;
            return;
        }
        owner.getSplashView().contentView.getView().invalidate();
        DisplayUtils.postDelayed(this, 1000L);
    }
}
