/*
 * Tab page built on AbsNetFragment. It formats the URL with the saved login token, parses the
 * answer with Gson into ShopBean, and fills a grid through GiftAdapter.
 */
package com.zendalia.stategy.ui.fragment;

import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.ShopBean;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.adapter.GiftAdapter;

/**
 * The assist tab's 福利 page: the shop's gifts and goods (shopIndexUrl); an item opens its page (33).
 * It loads when its tab is chosen.
 */
public class ShopFragment extends AbsNetFragment {

    GridView gridView;

    @Override
    protected View createContentView() {
        View rootView = View.inflate(MyApplication.getAppContext(), R.layout.fragment_gift_list_layout, null);
        gridView = (GridView) rootView.findViewById(R.id.gv_gift_list);
        // The empty text shows while the grid has no adapter or its adapter has no items.
        gridView.setEmptyView(rootView.findViewById(R.id.tv_gift_list_empty));
        return rootView;
    }

    @Override
    protected String buildUrl() {
        // The other two format arguments are fixed at 1 and 60. With no saved token, the token
        // slot is left blank.
        return String.format(ApiUrls.shopIndexUrl, 1, 60, PrefUtils.getString("login_token", ""));
    }

    @Override
    protected Object parseResponse(String response) {
        return new Gson().fromJson(response, ShopBean.class);
    }

    @Override
    protected void onDataLoaded(Object data) {
        ShopBean bean = (ShopBean) data;
        // A null answer, a missing list or a detached fragment leaves the grid as it was, on its
        // empty view if it was never filled.
        if (bean != null && bean.list != null && getActivity() != null) {
            gridView.setAdapter(new GiftAdapter(getActivity(), bean.list));
        }
    }
}
