/*
 * WebViewClient that drives DetailActivity's page states through shared fields. Each navigation
 * records currentUrl and shows the loading view. The first finished load reveals the page. An
 * error shows the error view and sets loaded, so the onPageFinished that follows leaves the error
 * view up.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailWebViewClient extends WebViewClient {
    final DetailActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String string) {
        // Any navigation withdraws the save option. It comes back only on a finish with no back
        // history, that is, on the first page.
        activity.showSaveButton = false;
        activity.currentUrl = string;
        activity.loadingView.setVisibility(View.VISIBLE);
        // Returning false lets this WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        if (!activity.loaded && view != null) {
            if (!view.canGoBack()) {
                activity.showSaveButton = true;
            }
            activity.showWebView();
        }
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showErrorView();
        activity.loaded = true;
        activity.logger.debug("onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    DetailWebViewClient(DetailActivity activity) {
        this.activity = activity;
    }
}
