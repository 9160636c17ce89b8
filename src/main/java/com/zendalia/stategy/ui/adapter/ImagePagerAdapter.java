/*
 * Pages through an untyped image list, turning each entry into a URL with String.valueOf, so a
 * null entry becomes the text null. instantiateItem builds a fresh ImageView for each page, loads
 * it with ImageLoaderHelper's exact display options and adds it to the container. It returns the
 * view itself as the page key, which isViewFromObject matches by identity and destroyItem removes.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendalia.stategy.popup.PopupHost;
import com.zendalia.stategy.support.ImageLoaderHelper;

import java.util.ArrayList;

/** The gallery viewer's pages, one image URL each; a tap shows the image on its own in a popup. */
public class ImagePagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList images;

    public ImagePagerAdapter(Activity activity, ArrayList images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String url = String.valueOf(images.get(position));
        ImageView image = new ImageView(activity);
        ImageLoaderHelper.displayImage(url, image, ImageLoaderHelper.displayOptionsExact, null);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupHost is built on each tap and given this page's URL.
                new PopupHost(activity).show(url);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
