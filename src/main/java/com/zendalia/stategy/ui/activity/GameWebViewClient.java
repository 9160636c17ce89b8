/*
 * WebViewClient for GameRecommedActivity that shares state through the activity's url, loaded and
 * view fields. Navigations record the URL and show loading. A finish while loaded is false reveals
 * the page. An error shows the error view.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
    final GameRecommedActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String string) {
        activity.url = string;
        activity.loadingView.setVisibility(View.VISIBLE);
        // Returning false keeps the load inside this WebView.
        return false;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        if (!activity.loaded && view != null) {
            activity.showWebView();
        }
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showErrorView();
        // Setting loaded after an error stops the onPageFinished that follows from replacing the
        // error view with the page.
        activity.loaded = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    GameWebViewClient(GameRecommedActivity activity) {
        this.activity = activity;
    }
}
