/*
 * Splash ad callbacks: display, close and failure must be implemented, while onClickAd defaults to
 * doing nothing.
 */
package com.obtatec.ad.splash;

public abstract class GioneeSplashListener {

	/**
	 * 开屏广告 被消耗 
	 */
	public abstract void onDisplayAd();

	/**
	 * 开屏广告开始关闭 
	 */
	public abstract void onClosedAd();

	/**
	 * 开屏广告 请求出错时回调 
	 */
	public abstract void onFailedReceiveAd(int error);
	
	/**
	 * 开屏广告被点击时回调 
	 */
	public  void onClickAd(){
		
	}

}
