package com.obtatec.ad.cache;

/**
 * 广告生命过程
 * 
 */
public interface AdListener {

	/**
	 * receive ad
	 * 
	 * @param adPlatform
	 */
	public abstract void onReceiveAdInternal(AdPlatform adPlatform);

	/**
	 * fail to receive ad
	 * 
	 * @param errorCode
	 * @param adPlatform
	 */
	void onFailedReceiveAdInternal(int errorCode, AdPlatform adPlatform);

	/**
	 * user click ad
	 * 
	 * @param adPlatform
	 */
	public abstract void onClickInternal(AdPlatform adPlatform);

	/**
	 * ad is closed
	 * 
	 * @param adPlatform
	 */
	public abstract void onClosedAdInternal(AdPlatform adPlatform);

	/**
	 * ad is display
	 * 
	 * @param adPlatform
	 */
	public abstract void onDisplayAdInternal(AdPlatform adPlatform);

}
