/*
 * Full-screen splash view, sized to the screen, that draws a skip label, with the remaining
 * seconds while the countdown is on, and a larger logo.
 */
package com.obtatec.sdk.ad.view;

import android.content.Context;
import android.graphics.Canvas;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

public final class SplashView extends AdViewBase {

    final SplashAd owner;

    public SplashView(SplashAd splashAd, Context context) {
        super(splashAd, context);
        owner = splashAd;
        // Replaces the base size with DisplayUtils.getScreenSize(false); computeSize returns both
        // values unchanged.
        adSize = DisplayUtils.getScreenSize(false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // With the countdown off, the label is the skip text followed by a trailing space.
        drawLabel(canvas, dp(24), AdBase.SKIP_TEXT + " " + (owner.showCountdown ? owner.countdownSeconds : ""), dp(10));
        drawLogo(canvas, 1.5F);
    }

    @Override
    public int[] computeSize() {
        return new int[]{adSize[0], adSize[1]};
    }

}
