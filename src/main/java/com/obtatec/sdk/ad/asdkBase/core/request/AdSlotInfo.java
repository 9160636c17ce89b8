/*
 * Holds the ad slot id and size for the adslot section; a null or empty size array leaves width
 * and height at 0.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

/**
 * 广告位信息
 */
class AdSlotInfo {

	/**
	 * 广告位id
	 */
	String adSlotId;
	 /**
     * 广告位宽
     */
    int adSlotWidth;
    
    /**
     * 广告位高
     */
    int adSlotHeight;

	public AdSlotInfo(String adSlotId, int[] adSize) {
		this.adSlotId = adSlotId;
		if (adSize != null && adSize.length != 0) {
			adSlotWidth = adSize[0];
			adSlotHeight = adSize[1];
		}
	}
}
