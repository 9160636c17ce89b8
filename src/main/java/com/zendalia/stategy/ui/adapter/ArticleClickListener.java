/*
 * Opens DetailActivity for one saved article, passing the HjSaveArticleInfo as the EXTRA_INFO
 * extra. The adapter's activity both starts it and sets the fade transition, and each row gets its
 * own listener holding its own article.
 */
package com.zendalia.stategy.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.ui.activity.DetailActivity;

/** A tap on a favourite opens the article. */
class ArticleClickListener implements View.OnClickListener {
    final CollectAdapter adapter;
    final HjSaveArticleInfo article;

    ArticleClickListener(CollectAdapter adapter, HjSaveArticleInfo article) {
        this.adapter = adapter;
        this.article = article;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, DetailActivity.class);
        intent.putExtra(DetailActivity.EXTRA_INFO, article);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
