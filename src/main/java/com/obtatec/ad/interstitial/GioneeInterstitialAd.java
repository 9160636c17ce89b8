/*
 * Runs one interstitial ad place as an AdSession with separate load and show steps. loadAd sets
 * loadRequested and queues a LoadAdJob, and startLoadTimeout posts a CheckLoadTimeoutJob 30
 * seconds later. onAdReceived clears the request, cancels that timeout and sets isReady, which
 * show requires before calling showAd. createAdapter resets readiness, stops the previous adapter,
 * and queues a new LoadAdJob if a load is still pending. Each onAd* hook forwards to the one
 * registered GioneeInterstitialListener.
 */
package com.obtatec.ad.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.obtatec.ad.cache.AdSession;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.cache.FallbackJob;
import com.obtatec.ad.cache.RotateAdJob;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.interstitial.InterstitialAd;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GioneeInterstitialAd extends AdSession {

	/**
	 * Package-private like isReady, and replaced on each createAdapter call.
	 */
	InterstitialAd adapter;
	/**
	 * Set by onAdReceived and cleared only by createAdapter; while it is false, show reports 2006.
	 */
	AtomicBoolean isReady = new AtomicBoolean(false);
	/**
	 * Set through compareAndSet in loadAd so that duplicate loads are dropped, and cleared on
	 * receipt, failure or display. createAdapter reads it to re-issue a pending load.
	 */
	private AtomicBoolean loadRequested = new AtomicBoolean(false);
	private GioneeInterstitialListener listener;

	/**
	 * In milliseconds for Handler.postDelayed: 30 * 1000 = 30000, which is 30 seconds.
	 */
	private static final int LOAD_TIMEOUT = 30 * 1000;
	/**
	 * handler and timeoutJob are created only for configured places; the Handler binds to the
	 * Looper of the thread that runs the constructor.
	 */
	private Handler handler;
	private CheckLoadTimeoutJob timeoutJob;

	protected GioneeInterstitialAd(Activity activity, String pAdPlaceId) {
		super(activity, pAdPlaceId, AdType.INTERSTITIAL, "Interstitial");

		if (configured) {
			handler = new Handler();
			timeoutJob = new CheckLoadTimeoutJob(this);
			if (enabled) {
				createAdapter();
			}
			inited = true;
		}
	}

	private void cancelLoadTimeout() {
		if (inited && enabled) {
			handler.removeCallbacks(timeoutJob);
		}
	}

	/**
	 * Has no inited check, so it needs a configured session, because handler is set only then.
	 */
	final void startLoadTimeout() {
		handler.postDelayed(timeoutJob, LOAD_TIMEOUT);
	}

	public static GioneeInterstitialAd newInstance(Activity activity,
			String pAdPlaceId) {
		GioneeInterstitialAd ad = new GioneeInterstitialAd(activity, pAdPlaceId);
		if (ad.isInited()) {
			ad.init(activity);
		}
		return ad;
	}

	@Override
	protected void createAdapter() {
		Activity activity = activityRef.get();
		if (activity == null) {
			AdLogger.logError("Interstitial",
					"createNewAdapter activity is null");
			return;
		}
		isReady.set(false);
		AdLogger.logError("Interstitial",
				"createNewAdapter mIsReady.set(false)");
		DeviceInfo.stopTask(adapter);
		adapter = null;
		if (platform == null) {
			platform = adConfig.nextRation();
		}
		if (platform == null) {
			reportError(902);
			AdLogger.logError("Interstitial",
					"createNewAdapter get active ration is null, maybe no ration");
			return;
		}
		if (activity.isFinishing()) {
			AdLogger.debug("Interstitial",
					"createNewAdapter  , activity is finished");
			return;
		}
		try {
			adapter = InterstitialAd.create(activity, platform, adConfig,
					sessionListener);
			AdLogger.debug("Interstitial", "createAdapter " + platform.getPlatName());
			// A load requested earlier and never completed is re-issued on the new adapter.
			if (loadRequested.get()) {
				runJob(new LoadAdJob(this), 0);
			}
		} catch (UnsupportedPlatformException e) {
			AdLogger.logError("Interstitial", "createNewAdapter " + e.toString());
			runJob(new FallbackJob(this), 0);
		}
	}

	@Override
	protected void onAdFailed(int errorCode) {
		loadRequested.set(false);
		cancelLoadTimeout();
		AdLogger.debug("Interstitial", "onFailedReceiveAd " + errorCode);
		GioneeInterstitialListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onFailedReceiveAd(errorCode);
		}
	}

	@Override
	protected void showAd() {
		InterstitialAd currentAdapter = adapter;
		if (currentAdapter != null) {
			currentAdapter.showSafely();
			AdLogger.debug("Interstitial",
					"show " + currentAdapter.getSourceName());
			return;
		}
		AdLogger.logError("Interstitial",
				"ViewAdJob mAdInterstitialAdapter is null");
		onAdFailed(2006);
	}

	@Override
	protected void onAdDisplayed() {
		loadRequested.set(false);
		GioneeInterstitialListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onDisplayAd();
		}
	}

	@Override
	protected void onAdClosed() {
		// Every close queues a RotateAdJob before the listener is notified.
		runJob(new RotateAdJob(this), 0);
		GioneeInterstitialListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onClosedAd();
		}
	}

	@Override
	public void destroy() {
		try {
			AdLogger.logError("Interstitial", "destroy");
			super.destroy();
			if (inited) {
				// cancel while still inited, otherwise the check in cancelLoadTimeout skips it
				cancelLoadTimeout();
				inited = false;
				listener = null;
				InterstitialAd currentAdapter = adapter;
				if (currentAdapter != null) {
					currentAdapter.cancel();
				}
				return;
			}
		} catch (Exception e) {
			AdLogger.logException("Interstitial", "destroy", e);
		}
	}

	@Override
	protected void onAdReceived() {
		// The timeout is cancelled before isReady is set and the listener is told.
		super.onAdReceived();
		AdLogger.debug("Interstitial", "onReceiveAd ");
		loadRequested.set(false);
		cancelLoadTimeout();
		isReady.set(true);
		GioneeInterstitialListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onReceiveAd();
		}
	}

	@Override
	protected void onAdClicked() {
		GioneeInterstitialListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onClickAd();
		}
	}

	/**
	 * Returns 1005 when disabled, getInitErrorCode() when not inited and 2001 with no network; a
	 * finished activity is only logged. A call made while a load is pending loses the
	 * compareAndSet and is ignored. Unlike show, it does not check for the main thread.
	 */
	public void loadAd() {
		try {
			if (!enabled) {
				AdLogger.logError("Interstitial",
						"loadAd , ad place " + adPlaceName + " disabled");
				this.onAdFailed(1005);
			} else if (!inited) {
				AdLogger.logError("Interstitial", "loadAd , not init");
				onAdFailed(getInitErrorCode());
			} else {
				Activity activity = this.activityRef.get();
				if (DeviceInfo.isActivityFinished(activity)) {
					AdLogger.debug("Interstitial",
							"loadAd , activity is finished");
					return;
				}
				if (NetworkUtils.isNetworkUnavailable(activity)) {
					onAdFailed(2001);
				} else if (loadRequested.compareAndSet(false, true)) {
					runJob(new LoadAdJob(this), 0);
				} else {
					AdLogger.debug("Interstitial", "loadAd , has called load");
				}
			}
		} catch (Exception e) {
			AdLogger.logException("Interstitial", "loadAd", e);
		}
	}

	public void setInterstitialListener(GioneeInterstitialListener pListener) {
		this.listener = pListener;
	}

	/**
	 * Needs the main thread (901) and a received ad (2006). Because show does not clear isReady,
	 * calling it again reaches showAd again until createAdapter resets the flag.
	 */
	public void show() {
		try {
			if (!enabled) {
				AdLogger.logError("Interstitial",
						"show , ad place " + adPlaceName + " disabled");
				this.onAdFailed(1005);
			} else if (!inited) {
				AdLogger.logError("Interstitial",
						"show , ad place " + adPlaceName + " not init");
				onAdFailed(getInitErrorCode());
			} else if (!DeviceInfo.isMainThread()) {
				onAdFailed(901);
				AdLogger.logError("Interstitial", "show , not in mainthread");
			} else if (isReady.get()) {
				showAd();
			} else {
				AdLogger.debug("Interstitial", " show , ad not laoded");
				onAdFailed(2006);
			}
		} catch (Exception e) {
			AdLogger.logException("Interstitial", "show", e);
		}
	}
}
