/*
 * Subclasses construct a session and call init, which follows config changes and posts AdStartJob.
 * Jobs such as CreateAdapterJob then call back into createAdapter. Platform adapters report to
 * sessionListener, which counts failures, posts FallbackJob while untried rations remain, and
 * passes each event on to the subclass hooks. setRationManager, refreshEnabled and the jobs write
 * each alias group together. destroy drops pending jobs and stops config updates.
 */
package com.obtatec.ad.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.a.c.ration.AdPlaceRationManager;
import com.obtatec.a.c.report.AdReporter;
import com.obtatec.ad.config.AdPlace;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.callback.AdPlaceCallback;
import com.obtatec.exception.AdPlaceException;

import java.lang.ref.WeakReference;

/**
 * One ad place shown on one Activity. It looks the place up in AdManager's config, picks rations
 * through one AdPlaceRationManager, runs its jobs on the main thread, moves to another ration when a
 * platform fails, and reports requests, shows and clicks to the SSP.
 * <p>
 * Subclasses name the same things differently, so some fields are aliases kept equal here:
 * adConfig, rationSelector and rationManager; enabled and placeEnabled; configured and sdkReady;
 * platform and ration. The hooks come in two families, and both are called for each event.
 */
public abstract class AdSession implements RecyclableAd {
	/**
	 * Place unknown to the config, or configured with another type.
	 */
	private static final int ERROR_PLACE_NOT_CONFIGURED = 1004;

	public WeakReference<Activity> activityRef;
	public volatile boolean inited = false;
	public volatile boolean enabled = false;
	protected volatile boolean placeEnabled = false;
	protected boolean configured = false;
	protected boolean sdkReady = false;
	/**
	 * Set by init and cleared by destroy.
	 */
	volatile boolean started = false;

	protected String adPlaceId;
	protected String adPlaceName;
	protected String logTag;
	protected AdType adType;
	/**
	 * Stays 0 unless construction stores ERROR_PLACE_NOT_CONFIGURED or reportError stores another
	 * code; getInitErrorCode and getErrorCode both return it.
	 */
	volatile int errorCode = 0;

	protected volatile Ration platform;
	protected volatile Ration ration;
	volatile Ration currentRation;
	/**
	 * Set once by startAd, or replaced by FallbackJob; ChangePlatformJob copies it into ration and
	 * platform.
	 */
	volatile Ration activeRation;

	protected volatile AdPlaceRationManager adConfig;
	protected volatile AdPlaceRationManager rationSelector;
	volatile AdPlaceRationManager rationManager;
	private volatile AdPlace place;
	/**
	 * Failures in a row handled by moving to another ration; reset by a received ad.
	 */
	private int fallbacks = 0;

	protected AdReporter reporter;
	private Context appContext;
	/**
	 * Bound to the main looper, so every job runs on the main thread, whichever thread posted it.
	 */
	private Handler jobHandler = new Handler(Looper.getMainLooper());

	protected AdListener sessionListener = new AdListener() {

		@Override
		public void onReceiveAdInternal(AdPlatform adPlatform) {
			// A success ends the failure streak, so the next failure starts with the full set of
			// fallbacks.
			fallbacks = 0;
			reporter.reportRequest(adPlaceId, adType, true, adPlatform, 0);
			onAdReceived();
			onReceive();
		}

		@Override
		public void onFailedReceiveAdInternal(int error, AdPlatform adPlatform) {
			// Every failure is reported first. With three rations, the first failure moves
			// fallbacks from 0 to 1 and the second from 1 to 2, each posting FallbackJob. The
			// third finds 2 < 2 false and reaches the app. With one ration, the first failure goes
			// straight to the app.
			reporter.reportRequest(adPlaceId, adType, false, adPlatform, error);
			// Each other ration gets one try before the failure reaches the app.
			if (fallbacks < place.getRations().size() - 1) {
				fallbacks++;
				AdLogger.debug(logTag, "request failed " + error + " on " + adPlatform + ", fall back");
				runJob(new FallbackJob(AdSession.this));
				return;
			}
			// Reset so the next load starts a new streak.
			fallbacks = 0;
			onAdFailed(error);
			onRequestFailed(error);
		}

		@Override
		public void onDisplayAdInternal(AdPlatform adPlatform) {
			// The show is recorded with the ration manager before it is reported to the SSP and
			// before any hook runs.
			rationManager.recordShow(adPlatform);
			reporter.reportShow(adPlaceId, adType, adPlatform);
			// Display and close run the pre and plain hooks before the onAd hook; receive and
			// click run the onAd hook first.
			onPreShow();
			onShow();
			onAdDisplayed();
		}

		@Override
		public void onClickInternal(AdPlatform adPlatform) {
			reporter.reportClick(adPlaceId, adType, adPlatform);
			onAdClicked();
			onClicked();
		}

		@Override
		public void onClosedAdInternal(AdPlatform adPlatform) {
			onPreClose();
			onClosed();
			onAdClosed();
		}
	};

	/**
	 * AdManager holds this weakly, so the session keeps it.
	 */
	private AdPlaceCallback placeCallback = new AdPlaceCallback() {

		@Override
		public String getAdPlaceId() {
			return adPlaceId;
		}

		@Override
		public AdType getAdType() {
			return adType;
		}

		@Override
		public void onAdPlaceConfigChanged(AdPlace adPlace) {
			try {
				// The new manager is built first; if that throws, place and the managers keep
				// their old values, but the enabled flags are still refreshed.
				setRationManager(new AdPlaceRationManager(appContext, adPlaceId, adType));
				place = adPlace;
			} catch (AdPlaceException e) {
				AdLogger.logException(logTag, "onAdPlaceConfigChanged", e);
			}
			refreshEnabled();
		}

		@Override
		public void onAdStatusChanged(boolean open) {
			refreshEnabled();
		}
	};

	/**
	 * Everything a subclass constructor reads is set here, before its body runs.
	 */
	protected AdSession(Activity activity, String placeId, AdType type, String logTag) {
		// Only a weak reference to the activity is kept, so jobs must cope with get() returning
		// null.
		this.activityRef = new WeakReference<Activity>(activity);
		this.appContext = activity.getApplicationContext();
		this.adPlaceId = placeId;
		this.adPlaceName = placeId;
		this.adType = type;
		this.logTag = logTag;
		this.reporter = AdReporter.getInstance(appContext);
		AdManager manager = AdManager.getInstance(activity, null);
		try {
			place = manager.getPlaceConfig(placeId, type);
			setRationManager(new AdPlaceRationManager(appContext, placeId, type));
			// Both flags take the same value; a place whose lookup fails keeps enabled and
			// configured false.
			enabled = placeEnabled = !manager.isAdDisabled(placeId, type);
			// Set only after the lookup, the ration manager and the disabled check have all
			// succeeded.
			configured = sdkReady = true;
		} catch (AdPlaceException e) {
			AdLogger.logException(logTag, "init", e);
			errorCode = ERROR_PLACE_NOT_CONFIGURED;
		}
	}

	private void setRationManager(AdPlaceRationManager manager) {
		adConfig = rationSelector = rationManager = manager;
	}

	private void refreshEnabled() {
		boolean open = false;
		try {
			// If the check throws, open stays false and ads for this place are switched off.
			open = !AdManager.getInstance(appContext, null).isAdDisabled(adPlaceId, adType);
		} catch (AdPlaceException e) {
			AdLogger.logException(logTag, "refreshEnabled", e);
		}
		enabled = placeEnabled = open;
	}

	public boolean isInited() {
		return inited;
	}

	/**
	 * Starts following config changes and posts the start job.
	 */
	public void init(Activity activity) {
		started = true;
		AdManager.getInstance(activity, null).registerStatusListener(placeCallback);
		runJob(new AdStartJob(this));
	}

	/**
	 * The ration the adapter was built with becomes the active one that RotateAdJob compares with.
	 */
	void startAd() {
		if (activeRation == null) {
			// Only the first call has any effect; ration is preferred over platform.
			activeRation = ration != null ? ration : platform;
		}
	}

	protected abstract void createAdapter();

	/**
	 * Keeps the code for getErrorCode and logs it; the listener is not called.
	 */
	protected void reportError(int error) {
		errorCode = error;
		AdLogger.logError(logTag, "ad place " + adPlaceId + " error " + error);
	}

	protected int getInitErrorCode() {
		return errorCode;
	}

	protected int getErrorCode() {
		return errorCode;
	}

	public void runJob(BaseJob job) {
		runJob(job, 0);
	}

	/**
	 * Runs the job on the main thread after delaySeconds seconds.
	 */
	public void runJob(BaseJob job, int delaySeconds) {
		// 1000L makes the product a long, so large delays can't overflow int milliseconds.
		jobHandler.postDelayed(job, delaySeconds * 1000L);
	}

	void postJob(BaseJob job) {
		jobHandler.post(job);
	}

	@Override
	public void destroy() {
		started = false;
		// Removes every pending job, including delayed retries and timeouts, so none of them runs
		// after destroy.
		jobHandler.removeCallbacksAndMessages(null);
		AdManager.getInstance(appContext, null).unregisterStatusListener(placeCallback);
	}

	protected void onAdFailed(int error) {
	}

	protected void showAd() {
	}

	protected void onAdDisplayed() {
	}

	protected void onAdClosed() {
	}

	protected void onAdReceived() {
	}

	protected void onAdClicked() {
	}

	protected void onRequestFailed(int error) {
	}

	protected void onPreShow() {
	}

	protected void onShow() {
	}

	protected void onClosed() {
	}

	protected void onPreClose() {
	}

	protected void onReceive() {
	}

	protected void onClicked() {
	}
}
