/*
 * Each tap sets a new RemoveAnimationListener, holding this row's article and position, on the
 * adapter's single shared slideAnimation and starts that animation on the row. An Animation keeps
 * only one listener, so the listener set last is the one that runs.
 */
package com.zendalia.stategy.ui.adapter;

import android.view.View;

import com.zendalia.stategy.mode.HjSaveArticleInfo;

/** The favourite's cancel button: the row slides out, then the article is deleted. */
class CancelClickListener implements View.OnClickListener {
    final CollectAdapter adapter;
    final View row;
    final HjSaveArticleInfo article;
    final int position;

    CancelClickListener(CollectAdapter adapter, View row, HjSaveArticleInfo article, int position) {
        this.adapter = adapter;
        this.row = row;
        this.article = article;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.slideAnimation.setAnimationListener(adapter.new RemoveAnimationListener(article, position));
        row.startAnimation(adapter.slideAnimation);
    }
}
