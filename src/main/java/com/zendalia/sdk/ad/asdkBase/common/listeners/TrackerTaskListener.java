/*
 * Called once per tracker upload with the ad and the track type the upload belonged to.
 */
package com.zendalia.sdk.ad.asdkBase.common.listeners;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;

/**
 * 监播上报结果：msg 为 "Ok" 时全部成功，否则为上报详情或错误信息
 */
public interface TrackerTaskListener {
	void onTrackersRetrun(AbsHjAd.Ad ad, int trackType, String msg);
}
