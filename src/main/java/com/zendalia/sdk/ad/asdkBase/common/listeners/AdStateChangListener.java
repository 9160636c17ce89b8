/*
 * Because it extends AdErrorListener, one object receives the start of a request, its failure and
 * the list of ads that arrived.
 */
package com.zendalia.sdk.ad.asdkBase.common.listeners;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;

import java.util.List;

/**
 * 广告请求状态回调：开始请求、出错、广告到达
 */
public interface AdStateChangListener extends AdErrorListener {
	void onStart();

	void onAdReach(List<AbsHjAd.Ad> ads);
}
