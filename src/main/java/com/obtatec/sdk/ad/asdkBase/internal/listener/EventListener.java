package com.obtatec.sdk.ad.asdkBase.internal.listener;

/*
 * 监听事件
 */

public interface EventListener {
    void onError(String msg, int code);
}
