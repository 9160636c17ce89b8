package com.obtatec.callback;

import com.obtatec.ad.config.AdConfig;

/**
 * Receives the result of an ad config sync.
 */
public abstract class AdStateListener {

    /**
     * A newer config was fetched.
     * @param adConfig 该网盟配置
     */
    public abstract void onLoaded(AdConfig adConfig);

    /**
     * The fetch or its parse failed.
     */
    public abstract void onSyncFailed();

    /**
     * The server has no config newer than the one held.
     */
    public abstract void onNoNewConfig();
}
