/*
 * Draws an interstitial's content with larger labels and logo than the banner, sized to 90% of the
 * base width at a 4:3 ratio.
 */
package com.obtatec.sdk.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

final class NativeView extends AdViewBase {
    final InsertAd owner;

    public NativeView(InsertAd insertAd, Context context) {
        super(insertAd, context);
        owner = insertAd;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawLabel(canvas, dp(18), AdBase.DEFAULT_TEXT, dp(8), Gravity.TOP | Gravity.LEFT);
        drawLabel(canvas, dp(36), null, dp(12));
        drawLogo(canvas, 1.3F);
    }

    @Override
    public int[] computeSize() {
        // For example, a base width of 1080 gives 972 by 729.
        int width = (int) (adSize[0] * 0.9);
        return new int[]{width, (int) (width * 0.75)};
    }
}
