/*
 * Job, posted through DeviceInfo.postToMain, that gives a click to the listener captured when
 * posted and reads the ad view when it runs.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * 广告点击通知回调
 *
 */
class NotifyAdClickTask extends BaseJob {

	final NativeAdController controller;
	final NativeAdListener listener;

	NotifyAdClickTask(NativeAdController owner, NativeAdListener adListener) {
		controller = owner;
		listener = adListener;
	}

	@Override
	protected void execute() {
		listener.onClick(controller.owner.getAdView());
	}

}
