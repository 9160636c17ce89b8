/*
 * A plain FrameLayout with the two constructors needed to build it in code or inflate it from XML;
 * it adds no layout behavior of its own.
 */
package com.zendalia.stategy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The shop item's stock line: a label laid over the stock progress bar.
 */
public class TextMoveLayout extends FrameLayout {

    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
