/*
 * Builds a Shop_Detail for an order child and hands it to OrderAdapter.openShopDetail. Only two
 * fields are set: gift_id, converted from child.id with Integer.valueOf, and title.
 */
package com.zendalia.stategy.ui.adapter;

import android.view.View;

import com.zendalia.stategy.mode.MyIndentInfo;
import com.zendalia.stategy.mode.Shop_Detail;

class ShopDetailClickListener implements View.OnClickListener {
    final MyIndentInfo.Child child;
    final OrderAdapter adapter;

    ShopDetailClickListener(OrderAdapter adapter, MyIndentInfo.Child child) {
        this.adapter = adapter;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        Shop_Detail detail = new Shop_Detail();
        detail.gift_id = Integer.valueOf(child.id);
        detail.title = child.title;
        this.adapter.openShopDetail(detail);
    }
}
