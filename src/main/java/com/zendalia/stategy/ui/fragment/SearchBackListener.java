/*
 * Back button of the search page. It pops one fragment off the back stack when there is one, and
 * otherwise finishes the activity.
 */
package com.zendalia.stategy.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zendalia.stategy.ui.view.hodler.TitleBar;

/** The search page's back button: the previous page, or out of the search. */
class SearchBackListener implements View.OnClickListener {
    final SearchArticleFragment fragment;
    final TitleBar titleBar;
    final FragmentActivity activity;

    SearchBackListener(SearchArticleFragment fragment, TitleBar titleBar, FragmentActivity activity) {
        this.fragment = fragment;
        this.titleBar = titleBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = fragment.getFragmentManager();
        // A null manager (fragment detached) or an empty back stack leaves nothing to pop, so back
        // leaves the whole activity.
        if (manager != null && manager.getBackStackEntryCount() != 0) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }
}
