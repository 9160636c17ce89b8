/*
 * Wraps one WK SDK NativeAdItem as the common data holder. Binding calls and getters go straight
 * to the item, and proxies are wrapped in adapters and handed to it. exposureFlag limits the
 * display notification to once, and it also gates clicks: a click before any exposure is reported
 * as error 607, and neither the SDK nor notifyClick hears about it.
 */
package com.obtatec.nativead.platform;

import android.view.View;

import com.obtatec.ad.nativ.BindDataProxy;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.sdk.ad.nativead.NativeAdItem;

import java.util.concurrent.atomic.AtomicBoolean;

class WkAdData extends GioneeNativeAdDataHolder {

	final WkNativeAd owner;

	private NativeAdItem wkAd;
	/**
	 * Becomes true on the first exposure with a non-null view and then stays true.
	 */
	private AtomicBoolean exposureFlag = new AtomicBoolean(false);

	public WkAdData(WkNativeAd owner, NativeAdItem wkAd) {
		this.owner = owner;
		this.wkAd = wkAd;
	}

	@Override
	public void bindImage(int[] resourceIds) {
		wkAd.bindImages(resourceIds);
	}

	@Override
	public void bindSubTitle(int resourceId) {
		wkAd.bindSubTitle(resourceId);
	}

	@Override
	public void bindTitle(int resourceId) {
		wkAd.bindTitle(resourceId);
	}

	@Override
	public int getImageType() {
		return wkAd.getImageType();
	}

	@Override
	public String getSubTitle() {
		return wkAd.getSubTitle();
	}

	@Override
	public String getTitle() {
		return wkAd.getTitle();
	}

	@Override
	public boolean isAPP() {
		return wkAd.isApp();
	}

	@Override
	public void onClicked(View adView) {
		if (adView == null) {
			AdLogger.logError("WKNative", "onClicked view is null");
		} else if (exposureFlag.get()) {
			wkAd.onClicked(adView);
			owner.notifyClick(owner.platform, this);
		} else {
			// 未曝光就点击，按错误上报
			owner.notifyError(owner.platform, this, 607);
		}
	}

	@Override
	public void onExposured(View adView) {
		if (adView == null) {
			AdLogger.logError("WKNative", "onExposured view is null");
		} else {
			// The SDK is told on every exposure; the listener is told only the first time.
			wkAd.onExposured(adView);
			if (exposureFlag.compareAndSet(false, true)) {
				owner.notifyDisplay(owner.platform, this);
			}
		}
	}

	@Override
	public void setImagsBindDataProxy(BindDataProxy<View[], String[]> proxy) {
		// A new adapter is created on each call and passed to the item.
		ImageBindAdapter  adapter = new ImageBindAdapter(this, proxy);
		wkAd.setImagesBinder(adapter);

	}

	@Override
	public void setTitlBindDataProxy(BindDataProxy<View, String> proxy) {
		TitleBindAdapter adapter = new TitleBindAdapter(this, proxy);
		wkAd.setTitleBinder(adapter);
	}
}
