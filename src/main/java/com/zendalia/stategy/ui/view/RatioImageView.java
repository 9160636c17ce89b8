/*
 * An ImageView that measures itself normally and then, when a positive ratio is set, replaces its
 * height with the measured width divided by that ratio.
 */
package com.zendalia.stategy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width by the ratio width / height set with setRatio.
 */
public class RatioImageView extends ImageView {

    /**
     * Width divided by height; while it is 0 (the default) or negative, the normal measurement is
     * kept.
     */
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // Example: width 300 with ratio 1.5 gives height 200; the int cast drops any fraction,
            // so 301 / 1.5 gives 200 as well.
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
