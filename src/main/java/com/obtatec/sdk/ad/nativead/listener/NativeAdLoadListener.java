package com.obtatec.sdk.ad.nativead.listener;

import com.obtatec.sdk.ad.asdkBase.internal.listener.EventListener;
import com.obtatec.sdk.ad.nativead.NativeAdItem;

import java.util.List;

/**
 * Result of a native ad load, delivered on the UI thread.
 */
public interface NativeAdLoadListener extends EventListener {
    void onLoadFailed(String desc, int errCode);

    void onLoaded(List<NativeAdItem> items);

    @Override
    default void onError(String msg, int code) {
        onLoadFailed(msg, code);
    }
}
