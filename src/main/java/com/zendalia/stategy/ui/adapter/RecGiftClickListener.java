/*
 * Builds a Shop_Detail from a recommended gift, with its id and title and from set to "shop", then
 * starts ReplacFragmentActivity at page 33 with the detail under the extra key "33", fading
 * between pages. GiftAdapter supplies the activity.
 */
package com.zendalia.stategy.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zendalia.stategy.mode.ShopBean;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;

/**
 * Opens a shop item's or gift's page (33).
 */
class RecGiftClickListener implements View.OnClickListener {
    final GiftAdapter adapter;
    final ShopBean.RecGiftList gift;

    RecGiftClickListener(GiftAdapter adapter, ShopBean.RecGiftList gift) {
        this.adapter = adapter;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        // Only gift_id, title and from are filled; the other detail fields keep their defaults.
        Shop_Detail detail = new Shop_Detail();
        detail.gift_id = gift.gift_id;
        detail.title = gift.title;
        detail.from = "shop";
        Intent intent = new Intent(adapter.activity, ReplacFragmentActivity.class);
        intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 33);
        intent.putExtra("33", detail);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
