/*
 * Sets alpha, translation and scale for each page from its position relative to the current page.
 */
package com.zendalia.stategy.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages leaving to the right sink back and fade (they stay in place while the next one slides over
 * them); pages on the left slide normally.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // At position 0.5 the page is scaled to 0.875 and half transparent, and shifted back
            // by half its width so it stays put. At 1 it reaches scale 0.75 and alpha 0.
            float scale = 0.75f + 0.25f * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(-position * page.getWidth());
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
