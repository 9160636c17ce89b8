/*
 * Shows a splash ad inside a given ViewGroup for one placement. The constructor keeps duration
 * only within 3000 to 5000 ms; if the SDK is ready, it holds the view group weakly and creates the
 * adapter at once through SplashAd.create, which also gets the ration selector, the session
 * listener and the duration. The session hooks onShow, onClosed, onClicked and onRequestFailed
 * pass events on to GioneeSplashListener. destroy clears the listener and cancels the adapter.
 */
package com.obtatec.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.ad.cache.AdSession;
import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.splash2.SplashAd;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

import java.lang.ref.WeakReference;

public class GioneeSplashAd extends AdSession {
	private static final String LOG_TAG = "Splash";
	private GioneeSplashListener listener;
	/**
	 * Held weakly; createAdapter stops when the view group is no longer there.
	 */
	private WeakReference<ViewGroup> viewGroupRef;

	/**
	 * volatile, so destroy reads the adapter most recently written by createAdapter.
	 */
	private volatile SplashAd adapter;

	/**
	 * Default display length in ms, passed to SplashAd.create.
	 */
	private int duration = 3000;

	protected GioneeSplashAd(Activity activity,ViewGroup viewGroup, String placeId,
			GioneeSplashListener listener) {
		this(activity, viewGroup, placeId, listener, 3000);
	}
	
	/**
	 * duration is kept only from 3000 to 5000 ms. For example 4000 is kept, while 2000 or 6000
	 * leave the default of 3000. It is set before the adapter is created, which uses it.
	 */
	protected GioneeSplashAd(Activity activity,ViewGroup viewGroup, String placeId,
			GioneeSplashListener listener,int duration) {
		super(activity, placeId, AdType.SPLASH, LOG_TAG);
		if (duration >= 3000 && duration <= 5000) {
			this.duration = duration;
		}
		// With the SDK not ready, the listener gets the error, inited stays false and newInstance
		// skips init.
		if (!sdkReady) {
			notifyLoadError(listener, getErrorCode());
		} else {
			viewGroupRef = new WeakReference<ViewGroup>(viewGroup);
			this.listener = listener;
			// A disabled place marks the session inited but creates no adapter and sends error
			// 1005.
			if (placeEnabled) {
				createAdapter();
			} else {
				notifyLoadError(listener, 1005);
			}
			this.inited = true;
		}
	}
	
	private void notifyLoadError(GioneeSplashListener listener, int error) {
		if (listener != null) {
			listener.onFailedReceiveAd(error);
		}
	}

	public static GioneeSplashAd newInstance(Activity activity, ViewGroup viewGroup, String placeId, GioneeSplashListener listener) {
		GioneeSplashAd splashAd = new GioneeSplashAd(activity, viewGroup, placeId, listener);
		if (splashAd.isInited()) {
			splashAd.init(activity);
		}
		return splashAd;
	}
	
	public static GioneeSplashAd newInstance(Activity activity, ViewGroup viewGroup, String placeId, GioneeSplashListener listener,int duration) {
		GioneeSplashAd splashAd = new GioneeSplashAd(activity, viewGroup, placeId, listener,duration);
		if (splashAd.isInited()) {
			splashAd.init(activity);
		}
		return splashAd;
	}
	
	@Override
	protected void createAdapter() {
		Activity activity = activityRef.get();
		// A finished activity or a lost view group ends creation with no callback to the app.
		if (DeviceInfo.isActivityFinished(activity)) {
			AdLogger.debug(LOG_TAG,"createNewAdapter activity is finished");
			return;
		}
		final ViewGroup viewGroup = viewGroupRef.get();
		if (viewGroup == null) {
			AdLogger.debug(LOG_TAG,"createNewAdapter viewGroup is null, maybe destroyed");
			return;
		}
		if (ration == null) {
			ration = rationSelector.nextRation();
		}
		// Without a ration, the error is reported and the app also gets onFailedReceiveAd(902).
		if (ration == null) {
			reportError(902);
			onRequestFailed(902);
			AdLogger.debug(LOG_TAG,"createNewAdapter getRation is null, maybe no ration");
			return;
		}
		AdLogger.debug(LOG_TAG, "splash show " + ration.getPlatName());
		adapter = SplashAd.create(activity, viewGroup, ration, rationSelector, sessionListener, duration);
	}

	@Override
	protected void onRequestFailed(int error) {
		// Read once into a local, so a concurrent destroy nulling the field cannot cause a call on
		// null.
		GioneeSplashListener listener = this.listener;
		if (listener != null) {
			listener.onFailedReceiveAd(error);
		}
	}

	@Override
	protected void onPreShow() {
	}

	@Override
	protected void onShow() {
		GioneeSplashListener listener = this.listener;
		if (listener != null) {
			listener.onDisplayAd();
		}
	}

	@Override
	protected void onClosed() {
		GioneeSplashListener listener = this.listener;
		if (listener != null) {
			listener.onClosedAd();
		}
	}

	@Override
	public void destroy() {
		try {
			super.destroy();
			// The inited check makes a second destroy skip the cleanup.
			if (inited) {
				inited = false;
				listener = null;
				SplashAd adapter = this.adapter;
				if (adapter != null) {
					adapter.cancel();
				}
			}
		} catch (Exception e) {
			AdLogger.logException(LOG_TAG, "destroy", e);
		}
	}
	
	@Override
	protected void onPreClose() {
		
	}

	@Override
	protected void onClicked() {
		GioneeSplashListener listener = this.listener;
		if (listener != null) {
			listener.onClickAd();
		}
	}
}
