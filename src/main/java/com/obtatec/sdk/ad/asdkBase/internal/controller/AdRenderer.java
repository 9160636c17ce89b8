package com.obtatec.sdk.ad.asdkBase.internal.controller;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.listener.DrawListener;

/**
 * 定义AdRenderer功能
 */
public interface AdRenderer {
    boolean isReady();
    
    View getView();

    boolean canShow(AdRequestInfo requestInfo);

    void drawAt(Canvas canvas, float x);

    RectF drawText(Canvas canvas, String text, int padding, int width, int x, int textSize, boolean maxLimit);

    void setDrawListener(DrawListener drawListener);
}
