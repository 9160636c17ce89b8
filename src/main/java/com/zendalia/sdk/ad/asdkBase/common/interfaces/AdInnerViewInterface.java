/*
 * Renders ad content in two ordered steps: renderAdView must succeed before showView has material
 * to place. AdInnerView's onDraw passes its canvas to the listener set here, and that listener can
 * call drawtext and drawAdLogo to draw on top of the content.
 */
package com.zendalia.sdk.ad.asdkBase.common.interfaces;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdInnerViewOnDrawListener;

/**
 * 广告内容view：renderAdView 在工作线程准备素材，showView 在主线程展示
 */
public interface AdInnerViewInterface {
	void setOnDrawListener(AdInnerViewOnDrawListener listener);

	View getView();

	/** 返回文字所占区域（带背景时为放大后的点击区域） */
	RectF drawtext(Canvas canvas, String text, int textSize, int margin, int padding, int gravity, boolean withBackground);

	void drawAdLogo(Canvas canvas, float scale);

	boolean renderAdView(AbsHjAd.Ad ad);

	boolean showView();
}
