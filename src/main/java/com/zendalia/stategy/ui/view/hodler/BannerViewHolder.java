/*
 * A holder that inflates the banner layout once and, on setData, puts the carousel items into a
 * ViewPager and shows the current item's title under it. It is both the pager's page listener,
 * which keeps the title in step with the page, and a Runnable on the main thread that advances the
 * page every TURN_MILLIS and reposts itself. setData starts that loop only on its first call with
 * a list, and later calls with another list only swap the adapter. A tap on a page's image calls
 * the listener with that item.
 */
package com.zendalia.stategy.ui.view.hodler;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HomepagInfo.HjItemInfo;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.zendalia.stategy.support.UiUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.util.ArrayList;

/**
 * The home banner: a pager of the carousel images with the shown one's title, turning every four
 * seconds while it is on screen; a tap on an image goes to the listener.
 */
public class BannerViewHolder implements Runnable, ViewPager.OnPageChangeListener {

    public interface OnBannerViewClickListener {
        void OnBannerViewClick(HjItemInfo itemInfo);
    }

    /**
     * The delay between page turns, in milliseconds.
     */
    private static final long TURN_MILLIS = 4000;
    private final OnBannerViewClickListener listener;
    private final View rootView;
    private final ViewPager pager;
    private final TextView titleView;
    /**
     * The list on display; null until the first setData, which is how setData knows to start the
     * turning loop. It is compared by identity, not content.
     */
    private ArrayList<HjItemInfo> shown;

    public BannerViewHolder(OnBannerViewClickListener listener) {
        this.listener = listener;
        rootView = UiUtils.inflateView(R.layout.view_banner_layout);
        pager = (ViewPager) rootView.findViewById(R.id.vp_banner);
        titleView = (TextView) rootView.findViewById(R.id.tv_banner_title);
        pager.addOnPageChangeListener(this);
    }

    /** Shows the carousel; the same list keeps the pager as it is. */
    public View setData(final ArrayList<HjItemInfo> carousels) {
        // Identity check: passing the same list again returns the view untouched, while a new list
        // with equal contents still rebuilds the pager.
        if (carousels != shown) {
            boolean first = shown == null;
            shown = carousels;
            // A fresh adapter makes the pager rebuild its pages and start from the first one.
            pager.setAdapter(new BannerAdapter(carousels));
            // Called by hand because setting an adapter does not report a page selection, so the
            // title would otherwise keep the old text; on an empty list it clears the title.
            onPageSelected(0);
            if (first) {
                // Only the first setData starts the loop, because run reposts itself; starting it
                // again would stack a second loop and turn pages twice as often.
                AppUtils.postToMainDelayed(this, TURN_MILLIS);
            }
        }
        return rootView;
    }

    @Override
    public void run() {
        // A null window token means the pager is not attached to a window, so no page is turned
        // off screen; one item or none also turns nothing. Example: with 3 items on index 2, (2 +
        // 1) % 3 moves back to 0.
        if (pager.getWindowToken() != null && shown.size() > 1) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % shown.size());
        }
        // Reposting happens unconditionally, so while detached the loop still runs every four
        // seconds and resumes turning once the pager is attached again.
        AppUtils.postToMainDelayed(this, TURN_MILLIS);
    }

    @Override
    public void onPageSelected(int position) {
        // The title follows the page the pager selects, whether it was swiped by hand or turned by
        // run.
        titleView.setText(shown.isEmpty() ? "" : shown.get(position).title);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class BannerAdapter extends PagerAdapter {
        private final ArrayList<HjItemInfo> items;

        BannerAdapter(ArrayList<HjItemInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches its
            // key only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HjItemInfo item = items.get(position);
            // Pages are built with the application context, not an activity one.
            ImageView image = new ImageView(MyApplication.getAppContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImageSimple(item.image_url, image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item captured for this page is passed on, so the listener gets the
                    // tapped carousel entry.
                    listener.OnBannerViewClick(item);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page's own view, so it is removed directly.
            container.removeView((View) object);
        }
    }
}
