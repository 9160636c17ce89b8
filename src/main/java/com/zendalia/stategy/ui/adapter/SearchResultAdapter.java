/*
 * Lays out search results as article rows, optionally followed by one hot-game grid row, or as a
 * single placeholder row when there are no articles. getCount and getView must agree on four
 * cases: both lists empty, only hot games, only articles, and articles plus hot games. Every
 * getView call inflates a fresh layout and ignores convertView, so a new holder is built each
 * time. When only hot games exist, each bind of that row also sends their package names through
 * PackageQuery.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendalia.stategy.content.exposure.PackageQuery;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.mode.SearchBean;
import com.zendalia.stategy.ui.view.NoScroolGridView;
import com.zendalia.stategy.support.DateUtils;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    private ArrayList<SearchBean.SearchArticleInfo> articles;

    /**
     * Shown as a grid through HotGameAdapter, either alone or after the last article.
     */
    private ArrayList<GameInfoBean> hotGames;

    private Activity activity;

    /**
     * Click handler for the grid's "more" link; when null, the link gets no listener.
     */
    private View.OnClickListener moreListener;

    public SearchResultAdapter(Activity activity, ArrayList<SearchBean.SearchArticleInfo> articles, ArrayList<GameInfoBean> hotGames, View.OnClickListener moreListener) {
        this.activity = activity;
        this.articles = articles;
        this.hotGames = hotGames;
        this.moreListener = moreListener;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Case trace: 0 articles and 4 games give 1 row. 5 articles and 4 games give 6 rows, the
        // last being the grid. 5 articles and no games give 5 rows.
        if (articles.size() == 0 && hotGames.size() > 0) {
            return 1;
        } else {
            if (articles.size() > 0) {
                if (hotGames.size() > 0) {
                    return articles.size() + 1;
                }
                return articles.size();
            }
        }
        // 没有后来推荐的游戏列表,默认返回１
        return 1;
    }

    /**
     * Returns null for every position; getView reads row data from the lists directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        try {
            // Same case split as getCount; the order of these checks must stay in step with it.
            if (articles.size() == 0 && hotGames.size() > 0) {
                // Runs on every bind of this row, so scrolling or refreshing starts a new query
                // each time.
                reportInstalledPackages(hotGames);
                itemView = View.inflate(MyApplication.getAppContext(), R.layout.search_none_layout, null);
                TextView moreView = (TextView) itemView.findViewById(R.id.tv_search_hot_game_more);
                NoScroolGridView hotGameGrid = (NoScroolGridView) itemView.findViewById(R.id.gv_search_hot_game);
                if (null != moreListener) {
                    moreView.setOnClickListener(moreListener);
                }
                // A transparent selector keeps grid taps from drawing the default highlight.
                hotGameGrid.setSelector(android.R.color.transparent);
                HotGameAdapter hotGameAdapter = new HotGameAdapter(
                        activity, hotGames, 1);
                hotGameGrid.setAdapter(hotGameAdapter);
            } else {
                if (articles.size() > 0) {
                    // When this position turns out to be the grid row, the list_item inflated here
                    // is thrown away.
                    itemView = View.inflate(MyApplication.getAppContext(), R.layout.list_item, null);
                    // With 5 articles, positions 0 to 4 are articles and position 5 is the grid,
                    // which exists only when there are hot games.
                    if (position == articles.size() && hotGames.size() > 0) {
                        itemView = View.inflate(MyApplication.getAppContext(), R.layout.view_hot_game_layout, null);
                        TextView moreView = (TextView) itemView.findViewById(R.id.home_hot_game_more);
                        NoScroolGridView hotGameGrid = (NoScroolGridView) itemView.findViewById(R.id.gv_home_hot_game);
                        if (null != moreListener) {
                            moreView.setOnClickListener(moreListener);
                        }
                        hotGameGrid.setSelector(android.R.color.transparent);
                        HotGameAdapter hotGameAdapter = new HotGameAdapter(
                                activity, hotGames, 1);
                        hotGameGrid.setAdapter(hotGameAdapter);
                    } else {
                        // The view was just inflated, so from always builds a new holder here.
                        SearchViewHolder holder = SearchViewHolder.from(itemView);
                        SearchBean.SearchArticleInfo articleInfo = articles.get(position);
                        if (null != articleInfo) {
                            // 加载图片
                            try {
                                // If the load throws, the icon falls back to the placeholder
                                // drawable and the rest of the row still binds.
                                ImageLoader.getInstance()
                                        .displayImage(articleInfo.image_url,
                                                holder.icon, ImageLoaderHelper.displayOptionsRounded);
                            } catch (Exception e) {
                                holder.icon.setImageResource(R.drawable.new_list_page_img_back);
                            }
                            // 标题
                            holder.titleView.setText(articleInfo.title);
                            // 更新时间 || 游戏介绍
                            if (TextUtils.isEmpty(articleInfo.description)) {
                                // ctime is in seconds. Multiplying by 1000L gives milliseconds in
                                // long arithmetic, so 1,500 seconds become 1,500,000 ms and large
                                // values do not overflow an int.
                                long time = articleInfo.ctime * 1000L;
                                String atime = DateUtils.formatMillis(time, "yyyy-MM-dd");
                                holder.contentView.setText("更新时间：" + atime);
                            } else {
                                holder.contentView.setText(articleInfo.description);
                            }
                        }
                    }
                } else {
                    // With neither articles nor hot games, getCount returned 1 for this single
                    // empty-result row.
                    itemView = View.inflate(MyApplication.getAppContext(), R.layout.search_no_game_and_artivle, null);
                }
            }
        } catch (Exception ex) {
            // Any binding error yields a blank TextView so the list still gets a view.
            itemView = new TextView(MyApplication.getAppContext());
        }
        return itemView;
    }

    /**
     * Collects each hot game's package name in list order and starts a PackageQuery with them. A
     * null or empty game list sends nothing.
     */
    private void reportInstalledPackages(ArrayList<GameInfoBean> hotGames) {
        ArrayList<String> packageList = new ArrayList<>();
        if (hotGames != null && !hotGames.isEmpty()) {
            for (GameInfoBean gameInfoBean : hotGames) {
                packageList.add(gameInfoBean.getPackage_name());
            }
            Log.e("Main", "packageList = " + packageList);
            if (packageList != null && !packageList.isEmpty()) {
                PackageQuery mQuery = new PackageQuery(MyApplication.getAppContext(), packageList, new SearchPackageCallback(this));
                mQuery.execute();
            }
        }
    }

    static class SearchViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView contentView;

        public SearchViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_home_list_info_icon);
            titleView = (TextView) view.findViewById(R.id.tv_home_list_info_title);
            contentView = (TextView) view.findViewById(R.id.tv_home_list_info_content);
        }

        /**
         * Reuses the holder stored in the view's tag, or creates and stores one.
         */
        public static SearchViewHolder from(View view) {
            SearchViewHolder holder;
            Object object = view.getTag();
            if (null != object) {
                holder = (SearchViewHolder) object;
            } else {
                holder = new SearchViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
