/*
 * Passes WK loader results to the owning WkNativeAd: loaded lists go to notifyReceive, and
 * failures go to onRequestFailed.
 */
package com.obtatec.nativead.platform;

import com.obtatec.sdk.ad.nativead.NativeAdItem;
import com.obtatec.sdk.ad.nativead.listener.NativeAdLoadListener;

import java.util.List;

class WkAdListener implements NativeAdLoadListener {

	final WkNativeAd owner;

	WkAdListener(WkNativeAd owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadFailed(String desc, int errCode) {
		// Only the error code is passed on; the description string is dropped.
		owner.onRequestFailed(errCode);
	}

	@Override
	public void onLoaded(List<NativeAdItem> paramList) {
		owner.notifyReceive(owner.platform, paramList);
	}

}
