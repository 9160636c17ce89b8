/*
 * Base class for splash ads that sets up through BaseAd, with a create factory that picks the
 * platform implementation. Each subclass shown builds its SDK objects inside its constructor, so
 * calling create both constructs the ad and starts it. cancel runs the base cancel first and then
 * clears splashListener.
 */
package com.obtatec.ad.splash2;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.ad.cache.BaseAd;
import com.obtatec.a.c.ration.AdPlaceRationManager;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.splash.GioneeSplashListener;

public abstract class SplashAd extends BaseAd {

	protected GioneeSplashListener splashListener;

	protected SplashAd(Ration ration, AdListener adListener, String logTag) {
		super(ration, adListener, logTag);
	}

	/**
	 * Chooses the subclass by the ration's platform. Any platform other than WK takes the
	 * GdtSplashAd path, which needs placeRationManager.
	 */
	public static SplashAd create(Activity activity, ViewGroup parentView, Ration ration, AdPlaceRationManager placeRationManager, AdListener adListener, int timeout) {
		// Every switch branch assigns a new instance, so create never returns null.
		SplashAd splashAd = null;
		switch (ration.getPlatform()) {
		case GDT:
			splashAd = new GdtSplashAd(activity, parentView, ration, placeRationManager, adListener, timeout);
			break;
		case WK:
			splashAd = new WkSplashAd(activity, parentView, ration, adListener, timeout);
			break;
		// Platforms other than GDT and WK fall back to the GDT implementation.
		default:
			splashAd = new GdtSplashAd(activity, parentView, ration, placeRationManager, adListener, timeout);
			break;
		}
		return splashAd;
	}

	@Override
	public void cancel() {
		super.cancel();
		splashListener = null;
	}

}
