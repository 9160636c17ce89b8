package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * Posted to the main thread. It always reports 1, like the direct path.
 */
class NotifyAdErrorTask extends BaseJob {
    final NativeAd owner;
    final NativeAdListener listener;

    NotifyAdErrorTask(NativeAd nativeAd, NativeAdListener adListener) {
        owner = nativeAd;
        listener = adListener;
    }

    @Override
    protected void execute() {
        listener.onError(1);
    }

}
