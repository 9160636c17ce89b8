/*
 * Job posted by NativeAdController that reports an exposure to the listener captured when posted,
 * reading the ad view when it runs.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * 通知曝光
 *
 */
class NotifyAdExposedTask extends BaseJob {
    final NativeAdController controller;
    final NativeAdListener listener;

    NotifyAdExposedTask(NativeAdController owner, NativeAdListener adListener) {
        controller = owner;
        listener = adListener;
    }

    @Override
    protected void execute() {
        listener.onExposed(controller.owner.adView);
    }
}
