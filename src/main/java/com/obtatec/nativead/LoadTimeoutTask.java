/*
 * Posted with a delay by NativeAd.loadAd. If a request (2) or an image load (4) is still pending,
 * it rolls the state back to 1 or 3 and reports 404.
 */
package com.obtatec.nativead;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.util.AdLogger;

/**
 * 超时通知
 *
 */
class LoadTimeoutTask extends BaseJob {
	final NativeAd owner;

	LoadTimeoutTask(NativeAd owner) {
		this.owner = owner;
	}

	@Override
	protected void execute() {
		if (owner.state.compareAndSet(2, 1)
				|| owner.state.compareAndSet(4, 3)) {
			AdLogger.debug(owner.logTag, "load ad timeout");
			owner.notifyAdFailed(404);
		}
	}
}
