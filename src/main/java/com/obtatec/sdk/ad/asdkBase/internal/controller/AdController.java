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

    void loadAd(AdRequestInfo requestInfo);
    
    void loadAdWithProgress(AdRequestInfo requestInfo, ProgressListener adLoadListener);

    long getTimestamp();
    
    void updateSizes(int width, int[] textSize);
    
    void showAd(AdRequestInfo requestInfo, String tag, boolean showIcon);

    void bindText(View view, String text);

    boolean checkVisibility(View ad, float displayedFraction);
    
}
