/*
 * Loads native ads for one placement through a platform adapter picked from the session's rations,
 * and passes the results to a GioneeNativeListener. The constructor creates the adapter when the
 * SDK is ready and the place is enabled; newInstance then calls init. loadAd stores the count and,
 * guarded by hasLoadStarted, posts a LoadAdJob, which schedules a 30-second timeout and asks the
 * adapter to load. The adapter answers through adapterListener: a received ad goes through
 * onReceive, which cancels the timeout and sets isReady, while a timeout runs a FallbackJob and
 * reports error 2001. destroy drops the listener and cancels both the timeout and the adapter.
 */
package com.obtatec.ad.nativ;

import android.app.Activity;
import android.os.Handler;

import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdSession;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.cache.BaseJob;
import com.obtatec.ad.cache.CreateAdapterJob;
import com.obtatec.ad.cache.FallbackJob;
import com.obtatec.ad.cache.NativeAdListener;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.nativead.platform.NativeAdPlatform;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.NetworkUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GioneeNativeAd extends AdSession {
	private static final String LOG_TAG = "NativeAd";
	/**
	 * Milliseconds (30000) that scheduleTimeout waits before CheckLoadTimeoutJob runs, unless
	 * onReceive or onRequestFailed removes it first.
	 */
	private static final long LOAD_TIME_OUT = 30000;
	/**
	 * Cleared when an adapter is created or a load is posted, and set only in onReceive.
	 */
	AtomicBoolean isReady = new AtomicBoolean(false);
	/**
	 * 是否已经开始加载广告
	 */
	private AtomicBoolean hasLoadStarted = new AtomicBoolean(false);
	NativeAdPlatform currentAdapter;
	private Handler handler;
	/**
	 * 是否已经回调了显示
	 */
	AtomicBoolean isDisplayed = new AtomicBoolean(false);
	private CheckLoadTimeoutJob timeoutJob;
	GioneeNativeListener listener;
	/**
	 * Number passed to loadAdSafety; loadAd keeps it at 1 or more.
	 */
	int adLoadCount = 1;

	/**
	 * Receives callbacks from the current platform adapter and passes them to the app listener,
	 * the session listener or reporter.
	 */
	private NativeAdListener adapterListener = new NativeAdListener() {

		@Override
		public void onAdError(AdPlatform platform, GioneeNativeAdDataHolder data, int error) {
			// The field is read once into a local, so a destroy that sets listener to null between
			// the check and the call cannot make this call on null.
			GioneeNativeListener currentListener = listener;
			if (currentListener != null) {
				currentListener.onAdError(data, error);
			}
		}

		@Override
		public void onReceiveAdInternal(AdPlatform platform, List<GioneeNativeAdDataHolder> list) {
			// onReceive runs first, so the timeout is already cancelled and isReady set when the
			// app sees the list.
			onReceive();
			GioneeNativeListener currentListener = listener;
			if (currentListener != null) {
				currentListener.onAdLoadSuccessful(list);
			}
		}

		@Override
		public void onFailedReceiveAdInternal(int error, AdPlatform platform) {
			// Clearing isDisplayed lets the first display after the next load be recorded on the
			// selector again.
			isDisplayed.set(false);
			sessionListener.onFailedReceiveAdInternal(error, platform);
		}

		@Override
		public void onReceiveAdInternal(AdPlatform platform) {

		}

		@Override
		public void onClickInternal(AdPlatform platform) {
		}

		@Override
		public void onClickInternal(AdPlatform platform, GioneeNativeAdDataHolder data) {
			reporter.reportClick(adPlaceId, AdType.NATIVE, platform);
		}

		@Override
		public void onDisplayAdInternal(AdPlatform platform) {

		}

		@Override
		public void onClosedAdInternal(AdPlatform platform) {

		}

		@Override
		public void onDisplayAdInternal(AdPlatform platform, GioneeNativeAdDataHolder data) {
			// Only the first display after a load is marked on the selector. Every display still
			// notifies reporter.
			if (isDisplayed.compareAndSet(false, true)) {
				rationSelector.recordShow(platform);
			}
			reporter.reportNativeShow(adPlaceId, AdType.NATIVE, platform, data);
		}

	};
	protected GioneeNativeAd(Activity activity, String placeId, GioneeNativeListener listener) {
		super(activity, placeId, AdType.NATIVE, LOG_TAG);
		// With the SDK not ready, only the error is sent: handler, listener and timeoutJob stay
		// null and inited stays false, so newInstance skips init.
		if (!sdkReady) {
			notifyLoadError(listener, getErrorCode());
		} else {
			this.handler = new Handler();
			this.listener = listener;
			timeoutJob = new CheckLoadTimeoutJob();
			// A disabled place still marks the session inited, but no adapter is created and the
			// listener gets error 1005.
			if (placeEnabled) {
				createAdapter();
			} else {
				notifyLoadError(listener, 1005);
			}
			this.inited = true;
		}
	}
	
	private void notifyLoadError(GioneeNativeListener listener, int error) {
		if (listener != null) {
			listener.onAdLoadError(error);
		}
	}
	
	/**
	 * Removes only a pending post of this timeoutJob instance; if none is pending, nothing
	 * happens.
	 */
	private void cancelTimeout() {
		handler.removeCallbacks(timeoutJob);
	}

	void scheduleTimeout() {
		handler.postDelayed(timeoutJob, LOAD_TIME_OUT);
	}
	
	public static GioneeNativeAd newInstance(Activity activity, String placeId, GioneeNativeListener listener) {
		GioneeNativeAd gioneeNativeAd = new GioneeNativeAd(activity, placeId, listener);
		// init runs only when the constructor got as far as setting inited.
		if (gioneeNativeAd.isInited()) {
			gioneeNativeAd.init(activity);
		}
		return gioneeNativeAd;
	}

	@Override
	protected void createAdapter() {
		Activity activity = activityRef.get();
		if (activity == null) {
			AdLogger.logError(LOG_TAG, "createNewAdapter activity is null");
			return;
		}
		// The old adapter is stopped and isReady cleared before currentAdapter is replaced, so no
		// stale ready state carries over.
		isReady.set(false);
		AdLogger.logError(LOG_TAG, "createNewAdapter mIsReady.set(false)");
		DeviceInfo.stopTask(currentAdapter);
		// A ration already held is reused; only without one is the selector asked for the next.
		if (ration == null) {
			ration = rationSelector.nextRation();
		}
		if (ration == null) {
			reportError(902);
			AdLogger.logError(LOG_TAG, "createNewAdapter get active ration is null, maybe no ration");
			return;
		}
		if (activity.isFinishing()) {
			AdLogger.debug(LOG_TAG, "createNewAdapter  , activity is finished");
			return;
		}
		try {
			currentAdapter = NativeAdPlatform.create(activity, ration, adapterListener);
			AdLogger.debug(LOG_TAG, "createAdapter " + ration.getPlatName());
			// A load requested before the adapter existed, for example when LoadAdJob found no
			// adapter and posted CreateAdapterJob, starts now.
			if (hasLoadStarted.get()) {
				runJob(new LoadAdJob(), 0);
			}
		} catch (UnsupportedPlatformException e) {
			AdLogger.logError(LOG_TAG, "createNewAdapter " + e.toString());
			// The ration's platform cannot be created here, so the session hands off to a
			// FallbackJob.
			runJob(new FallbackJob(this), 0);
		}

	}

	@Override
	protected void onRequestFailed(int error) {
		// Clearing hasLoadStarted and the timeout lets a later loadAd begin afresh and keeps a
		// stale timeout from firing.
		hasLoadStarted.set(false);
		isReady.set(false);
		cancelTimeout();
		GioneeNativeListener listener = this.listener;
		if (listener != null) {
			listener.onAdLoadError(error);
		}
	}

	@Override
	protected void onPreShow() {
	}

	@Override
	protected void onShow() {
	}


	@Override
	protected void onClosed() {
	}

	@Override
	public void destroy() {
		try {
			super.destroy();
			// The inited check makes a second destroy skip the cleanup.
			if (inited) {
				inited = false;
				listener = null;
				cancelTimeout();
				NativeAdPlatform currentAdapter = this.currentAdapter;
				if (currentAdapter != null) {
					currentAdapter.cancel();
				}
			}
		} catch (Exception e) {
			AdLogger.logException(LOG_TAG, "destroy", e);
		}
	}

	@Override
	protected void onReceive() {
		super.onReceive();
		cancelTimeout();
		AdLogger.debug(LOG_TAG, "onReceiveAd ");
		hasLoadStarted.set(false);
		isReady.set(true);
	}

	@Override
	protected void onClicked() {
	}

	/**
	 * The checks run in order, and any failed one returns with no listener callback; a locked
	 * screen or a lost network also clears hasLoadStarted, so a later loadAd starts again. The
	 * request itself is posted as a second job, so inited is checked again just before it runs.
	 */
	private class LoadAdJob extends BaseJob {

		@Override
		protected void execute() {
			AdLogger.logError(LOG_TAG, "load ad ");
			Activity activity = activityRef.get();
			if (activity == null) {
				AdLogger.logError(LOG_TAG, "load ad  , activity is null");
				return;
			}
			if (!inited) {
				AdLogger.logError(LOG_TAG, "load ad  , mInited == false");
				return;
			}
			if (!placeEnabled) {
				AdLogger.logError(LOG_TAG, "load ad  , mEnabeldAd == false");
				return;
			}
			if (DeviceInfo.isKeyguardLocked(activity)) {
				AdLogger.debug(LOG_TAG, "load ad  , screen locked");
				hasLoadStarted.set(false);
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				AdLogger.debug(LOG_TAG, "load ad  , network disconnected");
				hasLoadStarted.set(false);
				return;
			}
			final NativeAdPlatform adapter = currentAdapter;
			if (adapter == null) {
				AdLogger.logError(LOG_TAG, "load ad  , currentAdapter is null");
				runJob(new CreateAdapterJob(GioneeNativeAd.this));
				return;
			}
			if (activity.isFinishing()) {
				AdLogger.debug(LOG_TAG, "load ad  , activity is finished");
				return;
			}
			// A new load resets isDisplayed, so its first display is recorded on the selector.
			isDisplayed.set(false);
			isReady.set(false);
			AdLogger.logError(LOG_TAG, "LoadAdJob mIsReady.set(false)");
			runJob(new BaseJob() {
				@Override
				protected void execute() {
					if (!inited) {
						AdLogger.debug(LOG_TAG, "LoadAdJob maybe destroyed");
						return;
					}
					// The timeout starts just before the request, so the 30 seconds cover the
					// adapter's load itself.
					scheduleTimeout();
					adapter.loadAdSafety(adLoadCount);
					AdLogger.debug(LOG_TAG, "LoadAd " + adapter.getSourceName());
				}
			});
		}
	}

	/**
	 * Starts a load of count ads; a disabled place or a session that is not inited is reported
	 * through onRequestFailed, while a finished activity returns with no callback.
	 */
	public void loadAd(int count) {
		try {
			if (!placeEnabled) {
				AdLogger.logError(LOG_TAG, "loadAd , ad place " + adPlaceId + " disabled");
				onRequestFailed(1005);
				return;
			}
			if (!inited) {
				AdLogger.logError(LOG_TAG, "loadAd , not init");
				onRequestFailed(getErrorCode());
				return;
			}
			if (DeviceInfo.isActivityFinished(activityRef.get())) {
				AdLogger.debug(LOG_TAG, "loadAd , activity is finished");
				return;
			}
			// Counts below 1 become 1: loadAd(0) loads 1, loadAd(5) loads 5.
			if (count < 1) {
				adLoadCount = 1;
			} else {
				adLoadCount = count;
			}
			// Only the call that flips hasLoadStarted from false to true posts a LoadAdJob; calls
			// made while a load is in flight are ignored.
			if (hasLoadStarted.compareAndSet(false, true)) {
				runJob(new LoadAdJob(), 0);
			} else {
				AdLogger.debug(LOG_TAG, "loadAd , has called load");
			}
		} catch (Exception e) {
			AdLogger.logException(LOG_TAG, "loadAd", e);
		}
	}
	
	private class CheckLoadTimeoutJob extends BaseJob {

		@Override
		protected void execute() {
			AdLogger.debug(LOG_TAG, "load time out");
			// After the fallback is posted, onRequestFailed clears hasLoadStarted and isReady and
			// sends 2001 to the app.
			runJob(new FallbackJob(GioneeNativeAd.this), 0);
			onRequestFailed(2001);
		}
	}
}
