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
    boolean bind();
    
    View getView();

    boolean canShow(AdRequestInfo requestInfo);

    void drawLogo(Canvas canvas, float scale);

    RectF drawText(Canvas canvas, String text, int textSize, int offset, int padding, int gravity, boolean withBackground);

    void setDrawListener(DrawListener drawListener);
}
