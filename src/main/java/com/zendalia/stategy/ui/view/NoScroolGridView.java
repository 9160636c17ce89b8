/*
 * A GridView that ignores the height offered by its parent and measures to the full height of all
 * its rows, so it never scrolls on its own inside a scrolling list.
 */
package com.zendalia.stategy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows, for use as a row of another list.
 */
public class NoScroolGridView extends GridView {

    public NoScroolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a huge bound that still fits the MeasureSpec size bits,
        // because the top two bits hold the mode; AT_MOST with it lets GridView take its whole
        // content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
