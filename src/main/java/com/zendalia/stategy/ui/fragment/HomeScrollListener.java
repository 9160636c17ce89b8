/*
 * Pauses ImageLoaderHelper during a fling and resumes it on any other state, idle or finger
 * scroll, so no images are fetched for rows that fly past.
 */
package com.zendalia.stategy.ui.fragment;

import android.widget.AbsListView;

import com.zendalia.stategy.support.ImageLoaderHelper;

/** Holds back image loading while the home list flings. */
class HomeScrollListener implements AbsListView.OnScrollListener {
    final HomeFragment fragment;

    HomeScrollListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoaderHelper.pauseLoader();
        } else {
            ImageLoaderHelper.resumeLoader();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
