/*
 * ListView version of PullToRefreshBase that forwards the adapter and the item click and scroll
 * listeners to the inner list.
 */
package com.zendalia.stategy.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A pull-to-refresh ListView; its pull-down label is the list's one header row. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected void addHeader(View header) {
        // The label becomes a non-selectable header row that scrolls with the list. As a header it
        // takes position 0, so positions passed to item click listeners are one higher than
        // adapter indexes.
        getRefreshableView().addHeaderView(header, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(ListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
