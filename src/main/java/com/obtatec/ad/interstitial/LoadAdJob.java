/*
 * Runs on the interstitial session's main-thread handler and only loads once the activity, init
 * flag, enabled flag, lock screen and network all allow it.
 */
package com.obtatec.ad.interstitial;

import android.app.Activity;

import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.cache.CreateAdapterJob;
import com.obtatec.interstitial.InterstitialAd;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.NetworkUtils;

/**
 * Checks preconditions, then loads on a further job. It stops silently if the activity is gone or
 * the session is uninitialised or disabled.
 */
class LoadAdJob extends BaseJob {
	final GioneeInterstitialAd ad;

	LoadAdJob(GioneeInterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	protected void execute() {
		AdLogger.logError("Interstitial", "load ad ");
		// activityRef is weak, so an activity that has been collected ends the job.
		Activity activity = ad.activityRef.get();
		if (activity == null) {
			AdLogger.logError("Interstitial", "load ad  , activity is null");
		} else if (!ad.inited) {
			AdLogger.logError("Interstitial", "load ad  , mInited == false");
		} else if (!ad.enabled) {
			AdLogger.logError("Interstitial", "load ad  , mEnabeldAd == false");
		} else if (DeviceInfo.isKeyguardLocked(activity)) {
			AdLogger.debug("Interstitial", "load ad  , screen locked");
			// While the screen is locked or offline, this same job retries itself after a delay of
			// 10 seconds.
			ad.runJob(this, 10);
		} else if (!NetworkUtils.isNetworkAvailable(activity)) {
			AdLogger.debug("Interstitial", "load ad  , network disconnected");
			ad.runJob(this, 10);
		} else {
			// Read once, so the job posted below loads the adapter that passed these checks even
			// if ad.adapter changes in between.
			final InterstitialAd currentAdapter = ad.adapter;
			if (currentAdapter == null) {
				AdLogger.logError("Interstitial",
						"load ad  , currentAdapter is null");
				// Builds the adapter. createAdapter resumes the load because loadRequested is
				// still set.
				ad.runJob(new CreateAdapterJob(ad));
			} else if (activity.isFinishing()) {
				AdLogger.debug("Interstitial", "load ad  , activity is finished");
			} else {
				// Cleared before loading, so the previous ad is not reported ready while the new
				// one loads.
				ad.isReady.set(false);
				AdLogger.logError("Interstitial", "LoadAdJob mIsReady.set(false)");
				// The load itself runs as a separate job, after anything already queued on the
				// handler.
				ad.runJob(new BaseJob() {
					@Override
					protected void execute() {
						// Rechecked because destroy may run between queuing and execution.
						if (!ad.inited) {
							AdLogger.debug("Interstitial",
									"LoadAdJob maybe destroyed");
						} else {
							// The timeout is armed just before loading, so it covers this attempt.
							ad.startLoadTimeout();
							currentAdapter.loadSafely();
							AdLogger.debug("Interstitial",
									"LoadAd " + currentAdapter.getSourceName());
						}
					}
				});
			}
		}
	}
}
