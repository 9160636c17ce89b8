/*
 * GDT platform loader. The constructor creates the SDK NativeAD with this ad's app id and place
 * id. loadAd clears the ref-to-holder map and requests pNum ads. createDataHolder records each
 * converted ref so that GdtAdListener can find the holder when an error arrives.
 */
package com.obtatec.nativead.platform;

import android.app.Activity;

import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.cache.NativeAdListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.HashMap;

public class GdtNativeAd extends NativeAdPlatform {
	/**
	 * Keys are the SDK's ref objects, so lookups depend on their equals and hashCode. The capacity
	 * of 5 is only a sizing hint.
	 */
	HashMap<NativeADDataRef, GioneeNativeAdDataHolder> adDataMap = new HashMap<NativeADDataRef, GioneeNativeAdDataHolder>(5);
	private NativeAD nativeAd;

	protected GdtNativeAd(Activity activity, Ration ration, NativeAdListener listener) {
		super(ration, listener, "GDTNative");
		// gdtListener is declared below but field initializers run before the constructor body, so
		// it is already set here.
		nativeAd = new NativeAD(activity, appId, adPlaceId, gdtListener);
	}
	
	private NativeAD.NativeAdListener gdtListener = new GdtAdListener(GdtNativeAd.this);

	@Override
	protected GioneeNativeAdDataHolder createDataHolder(Object data) {
		NativeADDataRef ref = (NativeADDataRef) data;
		GioneeNativeAdDataHolder result = new GdtAdData(this, ref);
        adDataMap.put(ref, result);
        return result;
	}
	
	@Override
	public void cancel() {
		super.cancel();
		adDataMap.clear();
	}
	
	@Override
	protected void loadAd(int pNum) {
		// Entries from the previous batch are dropped before a new request, so an error on an old
		// ref finds no holder.
		adDataMap.clear();
		nativeAd.loadAD(pNum);
	}
}
