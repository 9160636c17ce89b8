/*
 * Switches to the recommend tab through HotGameMoreClickListener, then finishes the hosting
 * activity.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.view.View;

/** "More" on the search page's games: back to the main window's recommend tab. */
class SearchResultCallback implements View.OnClickListener {
    final SearchArticleFragment fragment;

    SearchResultCallback(SearchArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tab switch always runs first; finish is skipped when the fragment is no longer
        // attached.
        HotGameMoreClickListener.showRecommendTab();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
