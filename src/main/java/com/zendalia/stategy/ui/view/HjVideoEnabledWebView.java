/*
 * WebView subclass adding no behaviour. Only the two-argument constructor exists, which is the one
 * layout inflation uses.
 */
package com.zendalia.stategy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article and game pages' WebView; HjVideoEnabledWebChromeClient plays its videos full screen.
 */
public class HjVideoEnabledWebView extends WebView {

    public HjVideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
