package com.obtatec.callback;

import com.obtatec.ad.config.AdConfig;

/**
 * Receives the load, show and close events of an ad.
 */
public abstract class AdStateListener {

    /**
     * 获取到广告
     * @param adConfig 该网盟配置
     */
    public abstract void onLoaded(AdConfig adConfig);

    /**
     * 展示
     */
    public abstract void onShown();

    /**
     * 关闭
     */
    public abstract void onClosed();
}
