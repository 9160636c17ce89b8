/*
 * Ignores a success answer and only logs a failure's reason, at warning level under the
 * HomeFragment tag, so nothing on screen changes either way.
 */
package com.zendalia.stategy.ui.fragment;

import android.util.Log;

import org.json.JSONObject;

/**
 * The home games' package report; the installed states are already in MyApplication.getCache()
 * when the grid binds, so the answer is only logged.
 */
class PackageQueryCallback implements com.zendalia.stategy.content.exposure.PackageQueryCallback {
    final HomeFragment.HomeListAdapter adapter;

    PackageQueryCallback(HomeFragment.HomeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(JSONObject result) {
    }

    @Override
    public void onFailure(String reason) {
        Log.w("HomeFragment", "package report failed: " + reason);
    }
}
