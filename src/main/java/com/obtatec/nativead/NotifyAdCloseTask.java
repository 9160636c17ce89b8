/*
 * Posted job that reports a close to the listener captured when posted, with the view read when
 * the job runs.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * 广告关闭时候的通知回调
 *
 */
class NotifyAdCloseTask extends BaseJob {


	final NativeAd owner;
	final NativeAdListener listener;

	NotifyAdCloseTask(NativeAd nativeAd, NativeAdListener adListener) {
		owner = nativeAd;
		listener = adListener;
	}

	@Override
	protected void execute() {
		listener.onClose(owner.getAdView());
	}
}
