package com.obtatec.sdk.ad.asdkBase.internal.listener;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;

import java.util.List;

/*
 * 监听事件
 */
public interface AdLoadListener {
    void onLoaded(List<AdRequestInfo> infos);

    void onError(String msg, int code);

    void onRequestStart();
}
