package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GalleryInfo;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.tencent.tmgp.qjnn.gl.vivo.R;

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
        View view = convertView != null ? convertView
                : View.inflate(MyApplication.getAppContext(), R.layout.item_image_title, null);
        final GalleryInfo gallery = galleries.get(position);
        ImageLoaderHelper.displayImageSimple(gallery.image_url, (ImageView) view.findViewById(R.id.iv_item_image));
        ((TextView) view.findViewById(R.id.tv_item_title)).setText(gallery.title);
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
