/*
 * Passes a tapped home-page item to the ImageAdapter's listener. The null check runs on every
 * click, so a listener set or cleared after binding takes effect.
 */
package com.zendalia.stategy.ui.adapter;

import android.view.View;

import com.zendalia.stategy.mode.HomepagInfo;

class ImageClickListener implements View.OnClickListener {
    final HomepagInfo.HjItemInfo itemInfo;
    final ImageAdapter adapter;

    ImageClickListener(ImageAdapter adapter, HomepagInfo.HjItemInfo itemInfo) {
        this.adapter = adapter;
        this.itemInfo = itemInfo;
    }

    @Override
    public void onClick(View v) {
        if (null != this.adapter.listener) {
            adapter.listener.onItemClick(itemInfo);
        }
    }
}
