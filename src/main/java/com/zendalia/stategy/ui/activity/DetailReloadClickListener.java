/*
 * Retry button for DetailActivity: reloads currentUrl and puts the screen back into its loading
 * state.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;

class DetailReloadClickListener implements View.OnClickListener {
    final DetailActivity activity;

    @Override
    public void onClick(View view) {
        // When no URL has been recorded, the click does nothing.
        if (activity.currentUrl != null) {
            activity.webView.loadUrl(activity.currentUrl);
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
            // Clearing loaded lets the next onPageFinished in DetailWebViewClient reveal the web
            // view again.
            activity.loaded = false;
        }
    }

    DetailReloadClickListener(DetailActivity activity) {
        this.activity = activity;
    }
}
