/*
 * Runs one app-wall ad place as an AdSession. When the place is configured, the constructor builds
 * a platform adapter if the place is enabled, then marks the session inited; newInstance calls
 * init only on such sessions. show() checks conditions in a fixed order, reporting a numeric code
 * to the listener for each failed check, and then showAd asks the adapter to display. The onAd*
 * overrides forward each event to the single registered GioneeAppWallListener. An unsupported
 * platform queues a FallbackJob, and showing a GDT adapter queues a RotateAdJob.
 */
package com.obtatec.ad.appwall;

import android.app.Activity;

import com.obtatec.core.appwall.adapter.AppWallAdapter;
import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.AdSession;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.cache.FallbackJob;
import com.obtatec.ad.cache.RotateAdJob;
import com.obtatec.exception.UnsupportedPlatformException;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.ad.util.NetworkUtils;

public class GioneeAppWall extends AdSession {
	/**
	 * Volatile so each thread sees the latest reference; methods copy it into a local so a
	 * concurrent replacement cannot change it between the null check and the call.
	 */
	private volatile AppWallAdapter adapter;

	private GioneeAppWallListener listener;

	/**
	 * A configured but disabled place is still marked inited, just without an adapter, so show
	 * reports 1005 rather than an init error.
	 */
	protected GioneeAppWall(Activity activity, String pAdPlaceId) {
		super(activity, pAdPlaceId, AdType.APPWALL, "appwall");
		if (configured) {
			if (enabled) {
				createAdapter();
			}
			inited = true;
		}
	}

	/**
	 * An unconfigured place comes back uninited, and later show calls report getInitErrorCode().
	 */
	public static GioneeAppWall newInstance(Activity context,
			String pAdPlaceId) {
		GioneeAppWall wall = new GioneeAppWall(context, pAdPlaceId);
		if (wall.isInited()) {
			wall.init(context);
		}
		return wall;
	}

	@Override
	protected void createAdapter() {
		Activity activity = activityRef.get();
		if (DeviceInfo.isActivityFinished(activity)) {
			AdLogger.debug("appwall", "createNewAdapter activity is null");
			return;
		}
		if (platform == null) {
			platform = adConfig.nextRation();
		}

		if (platform == null) {
			reportError(902);
			AdLogger.logError("appwall",
					"createNewAdapter get active ration is null, maybe no ration");
			return;
		}
		AppWallAdapter oldAdapter = adapter;
		if (oldAdapter != null) {
			oldAdapter.release();
		}
		try {
			adapter = AppWallAdapter.create(activity, platform, sessionListener);
			AdLogger.debug("appwall", "createNewAdapter " + platform.getPlatName());
		} catch (UnsupportedPlatformException e) {
			AdLogger.logError("appwall", "createNewAdapter " + e.toString());
			adapter = null;
			runJob(new FallbackJob(this), 0);
		}
	}

	@Override
	protected void onAdFailed(int errorCode) {
		GioneeAppWallListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onFailedReceiveAd(errorCode);
		}
	}

	@Override
	protected void showAd() {
		AppWallAdapter currentAdapter = this.adapter;
		if (currentAdapter != null) {
			currentAdapter.show();
			AdLogger.debug("appwall",
					"viewAd show " + this.adapter.getPlatformName());
			// Only GDT adapters queue a RotateAdJob after display; every other platform returns
			// straight away.
			if (currentAdapter.getPlatform() == AdPlatform.GDT) {
				runJob(new RotateAdJob(this), 2);
				return;
			}
			return;
		}
		AdLogger.debug("appwall", "viewAd adapter is null ");
		onAdFailed(2006);
	}

	@Override
	protected void onAdDisplayed() {
		GioneeAppWallListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onDisplayAd();
		}
	}

	@Override
	protected void onAdClosed() {
		GioneeAppWallListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onClosedAd();
		}
	}

	@Override
	public void destroy() {
		try {
			super.destroy();
			if (inited) {
				inited = false;
				listener = null;
				AppWallAdapter currentAdapter = adapter;
				if (currentAdapter != null) {
					currentAdapter.release();
				}
				return;
			}
		} catch (Exception e) {
			AdLogger.logException("appwall", "destroy", e);
		}
	}
	
	@Override
	protected void onAdReceived() {
		super.onAdReceived();
		GioneeAppWallListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onReceiveAd();
		}
	}
	
	@Override
	protected void onAdClicked() {
		GioneeAppWallListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onClickAd();
		}
	}

	public void setAppWallListener(GioneeAppWallListener pListener) {
		this.listener = pListener;
	}

	/**
	 * Checks run in this order: disabled gives 1005, not inited gives getInitErrorCode(), off the
	 * main thread gives 901, and no network gives 2001. A finished activity is only logged, and no
	 * callback fires for it.
	 */
	public void show() {
		try {
			if (!enabled) {
				AdLogger.logError("appwall",
						"show , ad place " + adPlaceName + " disabled");
				onAdFailed(1005);
			} else if (!inited) {
				onAdFailed(getInitErrorCode());
			} else if (!DeviceInfo.isMainThread()) {
				AdLogger.logError("appwall", "show , not in mainthread");
				onAdFailed(901);
			} else {
				Activity activity = activityRef.get();
				if (DeviceInfo.isActivityFinished(activity)) {
					AdLogger.debug("appwall", "show , activity is finished");
				} else if (NetworkUtils.isNetworkUnavailable(activity)) {
					onAdFailed(2001);
				} else {
					showAd();
				}
			}
		} catch (Exception e) {
			AdLogger.logException("appwall", "show", e);
		}
	}
}
