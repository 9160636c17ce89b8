/*
 * Activity that runs its superclass's creation and finishes itself if that throws, so a failing
 * callback closes quietly instead of crashing the app.
 */
package com.zendalia.stategy.ui.activity;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
        }

    }
}
