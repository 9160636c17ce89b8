/*
 * Switches the main window to the recommend tab by a broadcast rather than a direct call.
 * showRecommendTab is static, so subclasses and other code can use it without an adapter.
 */
package com.zendalia.stategy.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.activity.MainActivity;

/** "More" on the home's recommended games: the main window shows the recommend tab. */
class HotGameMoreClickListener implements View.OnClickListener {
    final HomeFragment.HomeListAdapter adapter;

    HotGameMoreClickListener(HomeFragment.HomeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        showRecommendTab();
    }

    static void showRecommendTab() {
        Intent intent = new Intent(MainActivity.TAB_SWITCH_ACTION);
        // The extra's key is the action string itself, so the receiver must read the index under
        // that key.
        intent.putExtra(MainActivity.TAB_SWITCH_ACTION, MainActivity.TAB_RECOMMEND_INDEX);
        MyApplication.getAppContext().sendBroadcast(intent);
    }
}
