/*
 * Keeps the loaded native ads on HomeFragment.adverList and redraws the visible home rows so they
 * bind with the ads; an error leaves the list as it was.
 */
package com.zendalia.stategy.ui.fragment;

import com.zendalia.sdk.ad.ssp_sdk.HjNativeAd;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjNativeAdListener;

import java.util.List;

/** Puts the loaded native ads into the home list's ad row. */
class HomeAdListener implements HjNativeAdListener {
    final HomeFragment fragment;

    HomeAdListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded(List<HjNativeAd.NativeResponse> ads) {
        fragment.adverList = ads;
        // refreshListView is null until the fragment has built its list, so ads may arrive first.
        if (fragment.refreshListView != null) {
            fragment.refreshListView.getRefreshableView().invalidateViews();
        }
    }

    @Override
    public void onAdError(String msg, int code) {
    }
}
