/*
 * Pages through one tag's articles in a pull-to-refresh list. onRefresh sets page (back to 1 for a
 * pull down, up by one for a pull up) and calls the inherited loadData. buildUrl reads page and
 * the arguments, parseResponse turns the answer into an ImgListBean, and onDataLoaded either
 * replaces or extends articles. The adapter reads articles directly, so every change to it must be
 * followed by notifyDataSetChanged.
 */
package com.zendalia.stategy.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.ImgListBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.stategy.ui.view.hodler.ListInfoViewHolder;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A category's articles for one tag as a list (arguments apk_type_id and tag), 12 a page: a pull
 * down reloads the first page, a pull up adds the next while has_more is 1; a tap opens the
 * article.
 */
public class ListInfoFragment extends AbsNetFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 12;
    private final ArrayList<ImgListBean.ImgItme> articles = new ArrayList<ImgListBean.ImgItme>();
    private PullToRefreshListView listView;
    private ArticleAdapter adapter;
    /**
     * The 1-based number of the page to request; only onRefresh changes it.
     */
    private int page = 1;

    @Override
    protected View createContentView() {
        listView = (PullToRefreshListView) View.inflate(MyApplication.getAppContext(),
                R.layout.fragment_list_info, null);
        // BOTH lets the same listener handle pulls from the top and from the end.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected String buildUrl() {
        // Both arguments must be set when the fragment is created; the tag is URL-encoded, the
        // type id is not.
        String tag = getArguments().getString("tag");
        try {
            tag = URLEncoder.encode(tag, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always there
        }
        return String.format(ApiUrls.articleListUrl, getArguments().getString("apk_type_id"), tag, page, PAGE_SIZE);
    }

    @Override
    protected Object parseResponse(String response) {
        return new Gson().fromJson(response, ImgListBean.class);
    }

    @Override
    protected void onDataLoaded(Object data) {
        ImgListBean bean = (ImgListBean) data;
        // Ended before the checks so that the spinner stops even when the answer is unusable.
        listView.onRefreshComplete();
        if (bean == null || bean.getList() == null) {
            showLoadFailed(true);
            return;
        }
        // Page 1 replaces the list and later pages append: 12 rows first, then 24 after one pull
        // up.
        if (page == 1) {
            articles.clear();
        }
        articles.addAll(bean.getList());
        // Only the string "1" keeps a pull up able to load; any other value or null disables it.
        listView.setFooterEnabled("1".equals(bean.getHas_more()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // With no more pages the pull just closes and page stays as it is.
            if (!refreshView.isFooterEnabled()) {
                refreshView.onRefreshComplete();
                return;
            }
            page++;
        } else {
            page = 1;
        }
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImgItemClickListener.openArticle(getActivity(), (ImgListBean.ImgItme) parent.getItemAtPosition(position));
    }

    private class ArticleAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one; bindRow sets it anew for this position.
            View view = convertView != null ? convertView
                    : View.inflate(MyApplication.getAppContext(), R.layout.list_item, null);
            ImgListBean.ImgItme item = articles.get(position);
            ListInfoViewHolder.bindRow(view, item.title, item.ctime, item.image_url);
            return view;
        }
    }
}
