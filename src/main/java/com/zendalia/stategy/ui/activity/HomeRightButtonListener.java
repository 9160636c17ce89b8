/*
 * Handles the title bar's right button. When GameConfig.showRecommendTab is set, it selects
 * MainActivity's recommend tab by checking recommendTabButton. Otherwise it starts
 * ReplacFragmentActivity with EXTRA_POSITION 48 and a fade-in, fade-out transition.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.view.View;

import com.zendalia.stategy.support.GameConfig;

/**
 * The title bar's "recommend" button when no game is configured: the recommend tab when it is shown,
 * else the recommend page (position 48).
 */
class HomeRightButtonListener implements View.OnClickListener {
    final MainActivity activity;

    HomeRightButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (GameConfig.showRecommendTab) {
            activity.recommendTabButton.setChecked(true);
        } else {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 48);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
