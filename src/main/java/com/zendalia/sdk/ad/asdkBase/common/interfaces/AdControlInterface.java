/*
 * Implementations come from HjDexManager.getAdControl, which ties each controller to one slot id
 * and one AdStateChangListener. Request outcomes therefore return through that listener. Tracker
 * upload results go to the listener passed to setTrackerTaskListener, and click progress goes to
 * the listener given with each clickAd call.
 */
package com.zendalia.sdk.ad.asdkBase.common.interfaces;

import android.content.Context;
import android.view.View;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.listeners.ClickAdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.listeners.TrackerTaskListener;

/**
 * 广告控制器：请求、点击、监播、错误上报和广告view的创建
 */
public interface AdControlInterface {
	void requestAd(int adType, int[] size);

	void requestAd(String appId, String pk, int adType, int[] size);

	void clickAd(AbsHjAd.Ad ad, ClickAdStateChangListener listener);

	void reportDisCase(AbsHjAd.Ad ad);

	void reportEro(AbsHjAd.Ad ad, String msg, boolean isShow);

	void recordAdClose(AbsHjAd.Ad ad);

	boolean isViewCovered(View view, float ratio);

	void loadImage(View view, String url);

	AdInnerViewInterface getAdInnerView(Context context, int adType);

	AdInnerViewInterface getAdInnerView(Context context, int width, int height);

	long getReqadTimeInterval();

	void setTrackerTaskListener(TrackerTaskListener listener);
}
