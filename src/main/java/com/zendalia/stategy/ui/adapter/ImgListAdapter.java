/*
 * Feeds a list of ImgListBean.ImgItme entries to an AdapterView, with each position mapping
 * straight to a list index. getView hands the item's image_url and title to bindTile, which is
 * static, so other adapters can draw the same tile without an instance. The list is held by
 * reference, so changes made by its owner show once notifyDataSetChanged is called.
 */
package com.zendalia.stategy.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.ImgListBean;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/** A category's articles as image tiles with their titles. */
public class ImgListAdapter extends BaseAdapter {

    /**
     * Held as given; the adapter never adds or removes entries itself.
     */
    private final ArrayList<ImgListBean.ImgItme> items;

    public ImgListAdapter(ArrayList<ImgListBean.ImgItme> items) {
        this.items = items;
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
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImgListBean.ImgItme item = items.get(position);
        return bindTile(convertView, item.image_url, item.title);
    }

    /** An image tile with its title (item_image_title), convertView reused when there is one. */
    public static View bindTile(View convertView, String imageUrl, String title) {
        // A recycled convertView must be an item_image_title view, since its children are looked
        // up by that layout's ids; inflating with a null parent means the root's layout params
        // come from the list.
        View view = convertView != null ? convertView
                : View.inflate(MyApplication.getAppContext(), R.layout.item_image_title, null);
        ImageLoaderHelper.displayImageSimple(imageUrl, (ImageView) view.findViewById(R.id.iv_item_image));
        ((TextView) view.findViewById(R.id.tv_item_title)).setText(title);
        return view;
    }
}
