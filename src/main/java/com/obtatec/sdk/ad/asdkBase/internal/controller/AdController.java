package com.obtatec.sdk.ad.asdkBase.internal.controller;

import android.content.Context;
import android.view.View;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ClickListener;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;

/**
 * 定义AdController功能
 */
public interface AdController {
    
    AdRenderer createView(Context context, int width, int height);
    
    void setClickListener(ClickListener clickListener);

    void reportImpression(AdRequestInfo requestInfo);
    
    void handleClick(AdRequestInfo requestInfo, ProgressListener progressListener);

    long getRefreshInterval();
    
    void requestAd(int typeId, int[] sizes);
    
    void reportFailure(AdRequestInfo requestInfo, String message, boolean shown);

    void bindImage(View view, String url);

    boolean isShownLessThan(View ad, float shownFraction);
    
}
