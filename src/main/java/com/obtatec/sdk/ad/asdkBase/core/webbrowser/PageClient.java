package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

/**
 * Drives the browser's error overlay and forwards page start and finish to the host. onPageStarted
 * resets the stored code to 200, and onReceivedError stores the failing code and shows the
 * overlay. onPageFinished hides the overlay only if no error arrived since the start, and notifies
 * the host either way.
 */
class PageClient extends WebViewClient {
    final BrowserView owner;
    private int errorCode;

    PageClient(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 200 is the no-error marker. WebViewClient error codes are negative, so any received
        // error keeps the overlay visible.
        if (errorCode == 200) {
            owner.errorView.setVisibility(View.INVISIBLE);
        }
        if (owner.callback != null) {
            owner.callback.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        errorCode = 200;
        if (owner.callback != null) {
            owner.callback.onPageStarted();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
        owner.errorView.setVisibility(View.VISIBLE);
        AdLog.info("onReceivedError() \n errorCode:" + errorCode + "\n description" + description
                + "\n failingUrl" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops loading the page instead of proceeding past the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-http(s) schemes return true, so the WebView does not load them. For http(s), an
        // anchor-link hit is loaded explicitly and true is returned. Any other hit type, or an
        // exception, returns false and lets the WebView load the URL itself.
        boolean override = true;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                final int type = view.getHitTestResult().getType();
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    view.loadUrl(url);
                } else {
                    override = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                override = false;
            }
        }
        return override;
    }
}
