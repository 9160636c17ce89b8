/*
 * Back button of the score rules page. It finishes the host activity with a fade, and does nothing
 * once the fragment has lost its activity.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.view.View;

/**
 * The score rules page's back button: closes the page.
 */
class ScoreExplainBackListener implements View.OnClickListener {
    final ScoreExplainFragment fragment;

    ScoreExplainBackListener(ScoreExplainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
            // Called after finish so the closing screen fades instead of using the default window
            // animation.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
