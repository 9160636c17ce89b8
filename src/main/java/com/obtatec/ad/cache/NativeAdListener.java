package com.obtatec.ad.cache;

import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;

import java.util.List;

/**
 * Native variants that carry GioneeNativeAdDataHolder items. Implementers must also provide the
 * platform-only methods inherited from AdListener.
 */
public interface NativeAdListener extends AdListener{
	public void onAdError(AdPlatform platform, GioneeNativeAdDataHolder data , int errorCode);
	public void onReceiveAdInternal(AdPlatform platform,List<GioneeNativeAdDataHolder> ads);
	public void onDisplayAdInternal(AdPlatform platform,GioneeNativeAdDataHolder ad);
	public void onClickInternal(AdPlatform platform,GioneeNativeAdDataHolder ad);
}
