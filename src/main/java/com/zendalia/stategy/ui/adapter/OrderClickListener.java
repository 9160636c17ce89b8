/*
 * Sends a click on an order row to OrderAdapter.handleOrderClick, together with the row's holder
 * and the DownloadRecord captured when the listener was built.
 */
package com.zendalia.stategy.ui.adapter;

import android.view.View;

import com.zendalia.stategy.content.download.DownloadRecord;

class OrderClickListener implements View.OnClickListener {
    final OrderAdapter.OrderItemHolder holder;
    final DownloadRecord record;
    final OrderAdapter adapter;

    OrderClickListener(OrderAdapter adapter, OrderAdapter.OrderItemHolder holder, DownloadRecord record) {
        this.adapter = adapter;
        this.holder = holder;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        this.adapter.handleOrderClick(this.holder, this.record);
    }
}
