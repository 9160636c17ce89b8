/*
 * Backs the gallery grid with the caller's GalleryInfo list, using its size and order directly, so
 * changes to that list show after the adapter is notified. Each cell comes from
 * ImgListAdapter.bindTile, which is given convertView, the image_url and the title. The cell's
 * click starts ReplacFragmentActivity at position 36 with the gallery itself under the extra key
 * "36".
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendalia.stategy.mode.GalleryInfo;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;

import java.util.ArrayList;

/** The gallery list's grid: cover and title; a tap opens the gallery viewer (36). */
public class GalleryAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<GalleryInfo> galleries;

    public GalleryAdapter(Activity activity, ArrayList<GalleryInfo> galleries) {
        this.activity = activity;
        this.galleries = galleries;
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public Object getItem(int position) {
        return galleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GalleryInfo gallery = galleries.get(position);
        View view = ImgListAdapter.bindTile(convertView, gallery.image_url, gallery.title);
        // A new listener is set on every bind, so a recycled cell opens the gallery now at its
        // position, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 36);
                intent.putExtra("36", gallery);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return view;
    }
}
