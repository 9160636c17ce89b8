/*
 * Receives the result of the package query that SearchResultAdapter starts. A successful JSON
 * reply is ignored, and a failure only writes an error log under the tag Main.
 */
package com.zendalia.stategy.ui.adapter;

import android.util.Log;

import com.zendalia.stategy.content.exposure.PackageQueryCallback;

import org.json.JSONObject;

class SearchPackageCallback implements PackageQueryCallback {
    final SearchResultAdapter adapter;

    SearchPackageCallback(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(JSONObject result) {

    }

    @Override
    public void onFailure(String reason) {
        Log.e("Main", "暴光失败");
    }
}
