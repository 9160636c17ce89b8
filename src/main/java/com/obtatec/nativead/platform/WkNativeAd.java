/*
 * WK platform loader. The constructor creates a NativeAdLoader for the place id. loadAd starts a
 * load that reports back through wkListener, which sends items to notifyReceive. That in turn
 * calls the toDataHolders override here, which wraps each item in a WkAdData.
 */
package com.obtatec.nativead.platform;

import android.app.Activity;

import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.cache.NativeAdListener;
import com.obtatec.sdk.ad.nativead.NativeAdItem;
import com.obtatec.sdk.ad.nativead.NativeAdLoader;
import com.obtatec.sdk.ad.nativead.listener.NativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

public class WkNativeAd extends NativeAdPlatform {
	private NativeAdLoader wkAd;
	
	protected WkNativeAd(Activity activity, Ration ration, NativeAdListener listener) {
		super(ration, listener, "WKNative");
		// The listener is not registered here; it is passed with each load call.
		wkAd = new NativeAdLoader(activity, adPlaceId);
	}
	
	/**
	 * Initialized before the constructor body runs, like gdtListener in GdtNativeAd.
	 */
	private NativeAdLoadListener wkListener = new WkAdListener(this);

	@Override
	protected GioneeNativeAdDataHolder createDataHolder(Object data) {
		return new WkAdData(this, (NativeAdItem) data);
	}
	
	@Override
	protected List<GioneeNativeAdDataHolder> toDataHolders(List<?> dataList) {
		if (dataList == null) {
			return new ArrayList<GioneeNativeAdDataHolder>(0);
		}
		int size = dataList.size();
		List<GioneeNativeAdDataHolder> result = new ArrayList<GioneeNativeAdDataHolder>(size);  
        for (int i = 0; i < size; i++) {
        	NativeAdItem item = (NativeAdItem)dataList.get(i);
        	result.add(new WkAdData(this, item));
        }
        return result;
	}

	/**
	 * pNum is not passed on: the loader receives only the listener.
	 */
	@Override
	protected void loadAd(int pNum) {
		// Results and failures come back through wkListener.
		wkAd.load(wkListener);
	}
}
