/*
 * Shows the user's orders in an ExpandableListView. Its OrderAdapter is built and told to load
 * once the activity is known, and the empty notice shows while the adapter has no groups.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.download.DownloadManager2;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.adapter.OrderAdapter;
import com.zendalia.stategy.ui.view.hodler.TitleBar;

/**
 * 我的订单: the user's orders in groups (OrderAdapter loads them).
 */
public class MyOrderFragment extends BaseFragment {

    private OrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(MyApplication.getAppContext(), R.layout.fragment_order_layout, null);
        ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.elv_order);
        listView.setEmptyView(rootView.findViewById(R.id.tv_order_empty));
        final FragmentActivity activity = getActivity();
        // Without an activity neither the title bar nor the adapter is made, and adapter stays
        // null.
        if (activity != null) {
            TitleBar titleBar = new TitleBar(activity);
            titleBar.setTitle("我的订单");
            titleBar.setBackBtnFinish(activity);
            adapter = new OrderAdapter(activity, listView);
            listView.setAdapter(adapter);
            adapter.load();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Takes the adapter off DownloadManager2's listeners so it gets no updates after the page
        // is gone; adapter is null when onCreateView found no activity.
        if (adapter != null) {
            DownloadManager2.getInstance().removeListener(adapter);
        }
        super.onDestroy();
    }
}
