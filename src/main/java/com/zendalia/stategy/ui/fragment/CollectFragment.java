/*
 * Lists the articles saved in ArticleDatabase, read once when the view is built, and switches to
 * the empty notice if there are none. The list and the notice share one layout, and showEmptyView
 * hides one and shows the other. showEmptyView is public, so code outside the fragment, such as
 * the adapter it is passed to, can call it.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.storage.ArticleDatabase;
import com.zendalia.stategy.ui.adapter.CollectAdapter;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * The favourites (49): the saved articles (ArticleDatabase) with a cancel button each, or an empty
 * notice.
 */
public class CollectFragment extends BaseFragment {

    private ListView listView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, container, false);
        listView = (ListView) view.findViewById(R.id.lv_collect);
        emptyView = view.findViewById(R.id.tv_collect_empty);
        final FragmentActivity activity = getActivity();
        CollectAdapter adapter = new CollectAdapter(activity,
                ArticleDatabase.getInstance(MyApplication.getAppContext()).getAll(), this);
        listView.setAdapter(adapter);
        // Checked only here at creation; any later switch to the notice needs a call to
        // showEmptyView.
        if (adapter.getCount() == 0) {
            showEmptyView();
        }
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setTitle("我的收藏");
        titleBar.setBackBtnFinish(activity);
        return view;
    }

    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
