/*
 * Long-click handler that returns true, which consumes the event so no default long-press action
 * runs.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;

class GameLongClickListener implements View.OnLongClickListener {
    final GameRecommedActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    GameLongClickListener(GameRecommedActivity activity) {
        this.activity = activity;
    }
}
