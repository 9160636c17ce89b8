/*
 * When run it only closes resultList's refresh indicator and starts no load, so posting it ends a
 * pull without new results.
 */
package com.zendalia.stategy.ui.fragment;

/** Ends a pull up on the search results when there is nothing more to load. */
class DelayedRefreshTask implements Runnable {
    final SearchArticleFragment fragment;

    DelayedRefreshTask(SearchArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resultList.onRefreshComplete();
    }
}
