/*
 * Lists saved articles, showing each one's title, its saved time or a fixed label, and a cancel
 * control. getView reuses row views through a holder cached in the view tag, and on each bind it
 * attaches click listeners built from this adapter, the row view, the article and its position.
 * When a removal animation ends, RemoveAnimationListener deletes the article from ArticleDatabase,
 * drops it from the list, refreshes the view and asks the fragment to show its empty view once
 * nothing is left. The adapter keeps the caller's list reference, so the caller sees these
 * removals.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.stategy.storage.ArticleDatabase;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.ui.fragment.CollectFragment;
import com.zendalia.stategy.support.DateUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {
    private ArrayList<HjSaveArticleInfo> articles;

    Activity activity;

    private com.zendalia.stategy.ui.fragment.CollectFragment fragment;

    TranslateAnimation slideAnimation;

    public CollectAdapter(Activity activity,
                          ArrayList<HjSaveArticleInfo> articles, com.zendalia.stategy.ui.fragment.CollectFragment fragment) {

        this.activity = activity;
        this.articles = articles;
        this.fragment = fragment;

        initAnimation();
    }

    /**
     * Only non-null observers reach the base class, whose DataSetObservable throws
     * IllegalArgumentException for null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Slides the view left by its own full width, from 0 to -1 of its width on X with Y unchanged,
     * over 500 ms.
     */
    private void initAnimation() {
        slideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0
        );
        slideAnimation.setDuration(500);
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any exception while binding, such as a failed inflate or cast, is caught and replaced by an
     * empty TextView, so the list still gets a row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        try {
            if (convertView == null) {
                view = View.inflate(MyApplication.getAppContext(), R.layout.fragment_collect_item, null);
            } else {
                view = convertView;
            }
            CollectViewHolder holder = CollectViewHolder.from(view);
            // get target
            final HjSaveArticleInfo article = articles.get(position);
            // load title
            holder.titleView.setText(article.getArticleName());
            // load time
            final long ctime = article.getCtime();
            // A ctime of 0 means no time is stored, so the row shows a fixed label instead of a
            // formatted date.
            if (0 != ctime) {
                String atime = DateUtils.formatMillis(ctime, "yyyy-MM-dd HH:mm");
                // This step writes to the article itself, so every bind of an article with a time
                // changes the list's data.
                article.setFrom("103");
                holder.timeView.setText(atime);
            } else {
                holder.timeView.setText("小编分享");
            }
            // cancel one.
            holder.cancelView.setOnClickListener(new CancelClickListener(this, view, article, position));
            holder.layout.setOnClickListener(new ArticleClickListener(this, article));
        } catch (Exception ex) {
            view = new TextView(MyApplication.getAppContext());
        }
        return view;
    }

    /**
     * Removes the article once the remove animation ends.
     */
    class RemoveAnimationListener implements Animation.AnimationListener {

        private int position;
        private HjSaveArticleInfo article;

        public RemoveAnimationListener(HjSaveArticleInfo article, int position) {
            this.position = position;
            this.article = article;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * The database row is deleted first, by id, then the in-memory entry. The list must change
         * before notifyDataSetChanged so that getCount and getView see the new size.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // 删除数据库中的数据
            ArticleDatabase database = ArticleDatabase.getInstance(MyApplication.getAppContext());
            database.delete(article.getId());
            // Skips removal when position equals the current size, the index just past the end.
            // With three articles, position 1 is removed but position 3 is not.
            if (position != CollectAdapter.this.articles.size()) {
                // 集合中移除对应的数据
                CollectAdapter.this.articles.remove(position);
            }
            // 通知数据更新
            CollectAdapter.this.notifyDataSetChanged();
            // 为空时的处理
            if (CollectAdapter.this.articles.size() == 0 && null != fragment) {
                // Reached only once the last article is gone; a null fragment skips this step.
                fragment.showEmptyView();
            }
        }
    }

    static class CollectViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView timeView;
        TextView cancelView;

        public CollectViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.ll_collect_layout);
            titleView = (TextView) view.findViewById(R.id.tv_collect_title);
            timeView = (TextView) view.findViewById(R.id.tv_collect_time);
            cancelView = (TextView) view.findViewById(R.id.tv_collect_cancel);
        }

        /**
         * Returns the holder cached in the view's tag, or creates and tags one on first use, so
         * the findViewById lookups run once per inflated view.
         */
        public static CollectViewHolder from(View view) {
            Object object = view.getTag();
            CollectViewHolder holder;
            if (null == object) {
                holder = new CollectViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (CollectViewHolder) object;
            }
            return holder;
        }
    }
}
