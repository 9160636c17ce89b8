/*
 * Tool list page on AbsNetFragment. toolListUrl's JSON is parsed by Gson into ToolList and copied
 * into the tools list that an inline adapter reads; each tile is drawn by ImgListAdapter.bindTile.
 * A click starts DetailActivity with an HjSaveArticleInfo for a web tool, and otherwise
 * ReplacFragmentActivity at the tool's page number.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.google.gson.Gson;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.ui.activity.DetailActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.adapter.ImgListAdapter;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * The tools page (25, from a home button with is_tool 1): the tool list (toolListUrl) as a grid;
 * a tool opens its web page (url, from 108) or the app page it names (page, a position number).
 */
public class ToolFragment extends AbsNetFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter and the click handler. It is replaced only in onDataLoaded, always
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<ToolItem> tools = new ArrayList<ToolItem>();
    private BaseAdapter adapter;

    /** toolListUrl's answer. */
    static class ToolList {
        ArrayList<ToolItem> list;
    }

    /**
     * One tool as Gson fills it from matching JSON field names. An absent page stays 0 and an
     * absent url stays null.
     */
    static class ToolItem {
        String title;
        String image_url;
        String url;
        int page;
    }

    @Override
    protected View createContentView() {
        GridView grid = (GridView) View.inflate(MyApplication.getAppContext(), R.layout.fragment_tool, null);
        // Every method reads tools live, so the adapter needs no copy of its own. The position
        // also serves as the item id.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return tools.size();
            }

            @Override
            public Object getItem(int position) {
                return tools.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return ImgListAdapter.bindTile(convertView, tools.get(position).image_url, tools.get(position).title);
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        final Activity activity = getActivity();
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setTitle("工具");
        titleBar.setBackBtnFinish(activity);
        return grid;
    }

    @Override
    protected String buildUrl() {
        return ApiUrls.toolListUrl;
    }

    @Override
    protected Object parseResponse(String response) {
        return new Gson().fromJson(response, ToolList.class);
    }

    @Override
    protected void onDataLoaded(Object data) {
        ToolList list = (ToolList) data;
        // A null answer or an empty list shows the load-failed state and leaves any tools already
        // on screen.
        if (list == null || list.list == null || list.list.isEmpty()) {
            showLoadFailed(true);
            return;
        }
        // Cleared before copying, so a reload replaces the list instead of appending to it.
        tools.clear();
        tools.addAll(list.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToolItem tool = tools.get(position);
        Activity activity = getActivity();
        Intent intent;
        // A non-empty url wins over page. A tool with a url and page 25 opens the web page; an
        // empty url with page 25 opens ReplacFragmentActivity at 25.
        if (!TextUtils.isEmpty(tool.url)) {
            HjSaveArticleInfo info = new HjSaveArticleInfo();
            info.setArticleName(tool.title);
            info.setArticle_url(tool.url);
            // The tool travels as an article info marked is_url 1 from source 108, carrying its
            // title and url.
            info.setIs_url("1");
            info.setFrom("108");
            intent = new Intent(activity, DetailActivity.class);
            intent.putExtra(DetailActivity.EXTRA_INFO, info);
        } else {
            intent = new Intent(activity, ReplacFragmentActivity.class);
            intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, tool.page);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
