/*
 * Retry button for GameRecommedActivity: reloads the last recorded url and puts the screen back
 * into its loading state.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;

class GameReloadClickListener implements View.OnClickListener {
    final GameRecommedActivity activity;

    @Override
    public void onClick(View v) {
        // With no url recorded, the click does nothing.
        if (activity.url != null) {
            activity.webView.loadUrl(activity.url);
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
            // Clearing loaded lets the next onPageFinished reveal the web view again.
            activity.loaded = false;
        }
    }

    GameReloadClickListener(GameRecommedActivity activity) {
        this.activity = activity;
    }
}
