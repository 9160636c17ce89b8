/*
 * Extends ListScrollListener, so super runs first and the keyboard is still hidden.
 */
package com.zendalia.stategy.ui.fragment;

import android.widget.AbsListView;

/**
 * Besides putting the keyboard away, a scroll that comes to rest on the last result loads the next
 * page, as a pull up does.
 */
class LoadMoreScrollListener extends ListScrollListener {

    LoadMoreScrollListener(SearchArticleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Needs a stop on the last position, more than one row and an enabled footer; with 13
        // rows, coming to rest with row 12 visible triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 1
                && view.getLastVisiblePosition() == view.getCount() - 1 && fragment.resultList.isFooterEnabled()) {
            fragment.resultList.autoLoadMore();
        }
    }
}
