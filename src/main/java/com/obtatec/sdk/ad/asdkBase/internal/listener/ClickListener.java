package com.obtatec.sdk.ad.asdkBase.internal.listener;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;

/*
 * 监听事件
 */
public interface ClickListener {
    void onTracked(AdRequestInfo info, int type, String result);

}
