/*
 * Binds home-page items to image rows, loading each item's image_url into a single ImageView and
 * passing taps to an OnImageClickListener. ImageClickListener reads the adapter's listener field
 * when a tap happens, so taps do nothing while that field is null. Holders are cached in the view
 * tag. If the image load throws, the row shows a placeholder drawable; any other binding error
 * yields a blank TextView row.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HomepagInfo;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HomepagInfo.HjItemInfo> items;

    /**
     * Package-visible so that ImageClickListener can read it at tap time; may be null.
     */
    OnImageClickListener listener;

    public ImageAdapter(ArrayList<HomepagInfo.HjItemInfo> items, OnImageClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Null observers are dropped instead of reaching the base class, which throws for null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        try {
            if (convertView == null) {
                view = View.inflate(MyApplication.getAppContext(), R.layout.home_button_image, null);
            } else {
                view = convertView;
            }
            ImageViewHolder holder = ImageViewHolder.from(view);

            final HomepagInfo.HjItemInfo itemInfo = items.get(position);

            // A new listener on every bind keeps a recycled view tied to the item it now shows.
            holder.imageView.setOnClickListener(new ImageClickListener(this, itemInfo));

            // Only an exception thrown by the load call itself is caught here, and the placeholder
            // then replaces the image.
            try {
                ImageLoaderHelper.displayImageSimple(itemInfo.image_url, holder.imageView);
            } catch (Exception e) {
                holder.imageView.setImageResource(R.drawable.new_list_page_img_back);
            }
        } catch (Exception ex) {
            view = new TextView(MyApplication.getAppContext());
        }
        return view;
    }

    static class ImageViewHolder {
        ImageView imageView;

        public ImageViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_home_button_image);
        }

        /**
         * The first call on a view creates and tags the holder; later calls reuse it.
         */
        public static ImageViewHolder from(View view) {
            ImageViewHolder holder;
            Object object = view.getTag();
            if (null != object) {
                holder = (ImageViewHolder) object;
            } else {
                holder = new ImageViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Implemented by the adapter's owner to receive the item whose image was tapped.
     */
    public interface OnImageClickListener {
        /**
         * item clicked
         *
         * @param itemInfo clicked
         */
        void onItemClick(HomepagInfo.HjItemInfo itemInfo);
    }
}
