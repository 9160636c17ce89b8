package com.zendalia.stategy.content.exposure;

import org.json.JSONObject;

/** What the server answers to a PackageQuery's report. */
public interface PackageQueryCallback {
    void onSuccess(JSONObject result);

    void onFailure(String reason);
}
