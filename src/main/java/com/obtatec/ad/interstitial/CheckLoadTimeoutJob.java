/*
 * Ends an interstitial load that took too long by posting a FallbackJob on the ad's session.
 */
package com.obtatec.ad.interstitial;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.cache.FallbackJob;
import com.obtatec.ad.util.AdLogger;

/**
 * Posted by startLoadTimeout. When it fires, the session moves to the next ration.
 */
class CheckLoadTimeoutJob extends BaseJob {
	final GioneeInterstitialAd ad;

	CheckLoadTimeoutJob(GioneeInterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	protected void execute() {
		AdLogger.debug("Interstitial", "load time out");
		// With a delay of 0, the fallback runs on the main looper's next pass.
		ad.runJob(new FallbackJob(ad), 0);
	}
}
