/*
 * Draws a banner ad and drives its refresh timer. Its size is the base width by 16% of that width,
 * and a request goes out when the view is attached. Progress states start or cancel the host's
 * refreshTask on the DisplayUtils handler.
 */
package com.obtatec.sdk.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

public final class BannerView extends AdViewBase implements ProgressListener {
    final BannerAd host;

    BannerView(BannerAd bannerAd, Context context) {
        super(bannerAd, context);
        host = bannerAd;
        // Registers this view, so the host's progress events arrive in onProgress.
        bannerAd.progressListener = this;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawLabel(canvas, dp(14), AdBase.DEFAULT_TEXT, dp(4), Gravity.BOTTOM | Gravity.LEFT);
        drawLabel(canvas, dp(30), null, dp(8));
        drawLogo(canvas, 1.0F);
    }

    @Override
    public void onProgress(int state) {
        // States 1 and 16 cancel a pending refresh; 2, 17 and 18 schedule one a second later; any
        // other state does nothing.
        switch (state) {
            case 1:
            case 16:
                DisplayUtils.removeCallbacks(host.refreshTask);
                break;
            case 2:
            case 17:
            case 18:
                DisplayUtils.postDelayed(host.refreshTask, 1000L);
                break;
        }
    }

    @Override
    public int[] computeSize() {
        // Height is 16% of the width, truncated: a width of 720 gives 115.
        return new int[]{adSize[0], (int) (adSize[0] * 0.16)};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach sends a new request, so adding the view again requests again.
        host.requestAd(computeSize());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the super call, so no refresh fires for a detached view.
        DisplayUtils.removeCallbacks(host.refreshTask);
        super.onDetachedFromWindow();
    }
}
