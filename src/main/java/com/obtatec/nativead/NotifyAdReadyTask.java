package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * Posted to the main thread. It always reports 1, like the direct path.
 */
class NotifyAdReadyTask extends BaseJob {
    final NativeAd owner;
    final NativeAdListener listener;

    NotifyAdReadyTask(NativeAd nativeAd, NativeAdListener adListener) {
        owner = nativeAd;
        listener = adListener;
    }

    @Override
    protected void execute() {
        listener.onReady(1);
    }

}
