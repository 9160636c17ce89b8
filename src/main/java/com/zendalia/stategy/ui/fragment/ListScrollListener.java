/*
 * Hides the soft keyboard, using the list's window token, once the user starts dragging the
 * results. Flings and idle states leave it alone, and a missing InputMethodManager skips the call.
 */
package com.zendalia.stategy.ui.fragment;

import android.widget.AbsListView;

import com.zendalia.stategy.global.MyApplication;

/** Scrolling the search results puts the keyboard away. */
class ListScrollListener implements AbsListView.OnScrollListener {
    final SearchArticleFragment fragment;

    ListScrollListener(SearchArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && MyApplication.getInputMethodManager() != null) {
            MyApplication.getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
