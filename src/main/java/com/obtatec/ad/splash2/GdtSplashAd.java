/*
 * Starts a GDT splash ad on construction and picks one of two display paths. It asks the placement
 * manager for a ration that matches the screen orientation. If one exists, a SplashNativeAd shows
 * it with the given timeout; otherwise the GDT SDK's SplashAD is built from the inherited appId
 * and adPlaceId. GdtSplashListener forwards the callbacks of either path to the BaseAd events.
 */
package com.obtatec.ad.splash2;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.a.c.ration.AdPlaceRationManager;
import com.obtatec.ad.config.Ration;
import com.obtatec.nativead.SplashNativeAd;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.qq.e.ads.splash.SplashAD;

public class GdtSplashAd extends SplashAd {
	private SplashNativeAd gdtSplashView;
	private SplashAD splashAd;
	private GdtSplashListener gdtListener;

	protected GdtSplashAd(Activity activity, ViewGroup viewGroup, Ration ration, AdPlaceRationManager placeRationManager, AdListener adListener, int timeout) {
		super(ration, adListener, "GdtSplash");
		// Created before either path is built, because both register it as their callback.
		this.gdtListener = new GdtSplashListener(this);
		boolean landscape = DeviceInfo.isLandscape(activity);
		if (landscape) {
			AdLogger.debug("GdtSplash", "screen is landscape");
			// A landscape screen asks for the landscape ration, and portrait asks for the portrait
			// one.
			ration = placeRationManager.findLandscapeRation(ration);
		} else {
			ration = placeRationManager.findPortraitRation(ration);
		}

		// ration now holds the looked-up ration, not the one passed to super; null means no ration
		// matches this orientation.
		if (ration != null) {
			gdtSplashView = new SplashNativeAd(activity, viewGroup, ration, landscape);
			gdtSplashView.setTimeoutMillis(timeout);
			gdtSplashView.setListener(gdtListener);
		} else {
			splashAd = new SplashAD(activity, viewGroup, appId, adPlaceId, gdtListener, timeout);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		splashAd = null;
		if (gdtSplashView != null) {
			gdtSplashView.destroy();
		}
		if (gdtSplashView != null) {
			gdtSplashView.destroy();
		}
	}

}
