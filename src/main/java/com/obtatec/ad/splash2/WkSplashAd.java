/*
 * Builds the WK splash view in the constructor, adds it full size to the given container and
 * starts loading through AdInitializer. A WkSplashListener forwards the SDK events to the BaseAd
 * callbacks.
 */
package com.obtatec.ad.splash2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.ad.config.Ration;
import com.obtatec.sdk.ad.api.callback.SplashCallback;
import com.obtatec.sdk.ad.init.AdInitializer;

public class WkSplashAd extends SplashAd {

	private SplashCallback wkListener;
	private com.obtatec.sdk.ad.view.SplashAd splashAd;

	protected WkSplashAd(Activity activity, ViewGroup viewGroup, Ration ration, AdListener adListener, int timeout) {
		super(ration, adListener, "'WkSplash");
		this.wkListener = new WkSplashListener(this);
		// adPlaceId is inherited from the superclass, which is set up from the ration.
		splashAd = new com.obtatec.sdk.ad.view.SplashAd(activity, null, adPlaceId);
		splashAd.setCanSkip(false);// 设置是否显示跳过按钮
		splashAd.setShowCountdown(true);// 设置是否显示“跳过”+倒计时按钮
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Fixed display time of 5000, the same for every ration.
		long delay = 5000;
		splashAd.setDisplayDuration(delay);// 设置开屏显示时间
		viewGroup.addView(splashAd.getSplashView(), lp);
		AdInitializer.loadSplash(activity, splashAd, wkListener);
	}
}
