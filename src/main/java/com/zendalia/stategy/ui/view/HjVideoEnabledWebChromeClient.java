/*
 * WebChromeClient that swaps page and video by visibility. onShowCustomView keeps the callback and
 * puts the given view into videoLayout; onHideCustomView empties videoLayout and notifies the
 * WebView through that callback.
 */
package com.zendalia.stategy.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's video full screen: the video view replaces the page (nonVideoLayout) inside
 * videoLayout, with the loading view shown until the video draws, and the page comes back when the
 * video is left.
 */
public class HjVideoEnabledWebChromeClient extends WebChromeClient {

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    /**
     * Held only between show and hide; null means no video is full screen.
     */
    private CustomViewCallback callback;

    public HjVideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        this.callback = callback;
        // INVISIBLE rather than GONE keeps the page's layout size while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    @Override
    public void onHideCustomView() {
        videoLayout.removeAllViews();
        videoLayout.setVisibility(View.GONE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onCustomViewHidden();
            // Cleared so that a second hide doesn't notify the WebView twice.
            callback = null;
        }
    }
}
