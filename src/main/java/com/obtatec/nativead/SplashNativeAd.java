/*
 * Builds a splash native ad that shows itself as soon as it is ready. The constructor sets up the
 * shared base class, adds the view from getAdView() to the given container so that it fills the
 * container, and starts loading at once, so the caller has no separate load call to make. The ad
 * view is a countdown view, and every instance decodes bitmaps with one shared static set of
 * options.
 */
package com.obtatec.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.ViewGroup;

import com.obtatec.ad.config.Ration;
import com.obtatec.ad.skipview.CountdownAdView;
import com.obtatec.ad.skipview.SkipAdLayout;

/**
 * 开屏原生广告
 * 
 */
public class SplashNativeAd extends NativeAd {
	private static BitmapFactory.Options decodeOptions;

	static {
		decodeOptions = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha. A 1080x1920 image
		// takes 4,147,200 bytes instead of 8,294,400.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inDither = false;

		// Android ignores inPurgeable and inInputShareable from Lollipop on, so they are set only
		// on older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			decodeOptions.inPurgeable = true;
			decodeOptions.inInputShareable = true;
		}
	}

	/**
	 * 构建一个开屏原生广告，并立即加入容器开始加载
	 * 
	 * @param activity
	 *            广告上下文
	 * @param parent
	 *            装载的容器
	 */
	public SplashNativeAd(Activity activity, ViewGroup parent, Ration ration, boolean landscape) {
		super(activity, ration, landscape);
		super.logTag = " SplashNativeAd";
		super.showWhenReady = true;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The view is added to the container before loadAd() runs, so it is already in place when
		// loading starts.
		parent.addView(getAdView(), layoutParams);
		loadAd();
	}

	@Override
	protected BitmapFactory.Options decodeOptions() {
		// Returns the one static instance, so a change to its fields affects every splash ad.
		return decodeOptions;
	}

	@Override
	protected SkipAdLayout createAdView(Context context) {
		return new CountdownAdView(context);
	}

	@Override
	public void showAd() {
		super.showAd();
	}

}
