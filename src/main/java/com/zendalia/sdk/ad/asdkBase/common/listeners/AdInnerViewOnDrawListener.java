/*
 * AdInnerView.onDraw calls this after super.onDraw, on the same canvas.
 */
package com.zendalia.sdk.ad.asdkBase.common.listeners;

import android.graphics.Canvas;

/**
 * 广告内容绘制完成后回调，用于绘制广告标识、关闭按钮和倒计时
 */
public interface AdInnerViewOnDrawListener {
	void onAdDraw(Canvas canvas);
}
