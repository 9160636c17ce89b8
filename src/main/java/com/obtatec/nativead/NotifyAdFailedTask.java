/*
 * Posted job that reports a failure to the listener captured when posted; the code is fixed at
 * that time, but the view is read when the job runs.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;

/**
 * 广告失败通知回调
 *
 */
class NotifyAdFailedTask extends BaseJob {

	final NativeAd owner;
	final NativeAdListener listener;
	final int errorCode;

	NotifyAdFailedTask(NativeAd nativeAd, NativeAdListener adListener, int errorCode) {
		owner = nativeAd;
		listener = adListener;
		this.errorCode = errorCode;
	}

	@Override
	protected void execute() {
		listener.onFailed(errorCode, owner.getAdView());
	}
}
