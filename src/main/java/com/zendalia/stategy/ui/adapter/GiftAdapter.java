/*
 * Shows recommended gifts as rows, each with an icon loaded through ImageLoaderHelper and a game
 * name. Rows are recycled through a holder cached in the view tag, and each bind attaches a new
 * RecGiftClickListener for that row's gift.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.stategy.mode.ShopBean;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.zendalia.stategy.utils.UiUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

    private ArrayList<ShopBean.RecGiftList> gifts;

    Activity activity;

    public GiftAdapter(View.OnClickListener listener) {

    }

    public GiftAdapter(Activity activity, ArrayList<ShopBean.RecGiftList> gifts) {
        this.gifts = gifts;
        this.activity = activity;
    }

    /**
     * Only non-null observers are passed on, since the base DataSetObservable throws for null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    /**
     * Returns the position boxed as an Integer, not the ShopBean entry, so callers read gifts from
     * their own list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = UiUtils.inflateView(R.layout.shop_gift_item);
        } else {
            view = convertView;
        }
        GiftViewHolder holder = GiftViewHolder.from(view);
        // get item
        ShopBean.RecGiftList gift = gifts.get(position);
        // Null entries are not bound.
        if (gift != null) {
            ImageLoaderHelper.displayImageSimple(gift.icon, holder.iconView);
            holder.nameView.setText(gift.game_name);
            // The listener is replaced on every bind so a recycled row opens the gift it now
            // shows.
            holder.container.setOnClickListener(new RecGiftClickListener(this, gift));
        }
        return view;
    }

    static class GiftViewHolder {
        LinearLayout container;
        ImageView iconView;
        TextView nameView;

        public GiftViewHolder(View view) {
            container = (LinearLayout) view.findViewById(R.id.ll_shop_gift_item);
            iconView = (ImageView) view.findViewById(R.id.iv_shop_gift_item);
            nameView = (TextView) view.findViewById(R.id.tv_shop_gift_item);
        }

        /**
         * Caches the holder in the view's tag on first use, so the three findViewById lookups run
         * once per inflated view.
         */
        public static GiftViewHolder from(View view) {
            Object object = view.getTag();
            GiftViewHolder holder;
            if (null == object) {
                holder = new GiftViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (GiftViewHolder) object;
            }
            return holder;
        }
    }
}
