/*
 * Consumes every long press on the view it is set on by returning true, so the view's own
 * long-press handling never runs.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;

/** A long press on the article page is taken, so no text selection or link menu shows. */
class DetailLongClickListener implements View.OnLongClickListener {
    final DetailActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    DetailLongClickListener(DetailActivity activity) {
        this.activity = activity;
    }
}
