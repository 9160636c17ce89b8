/*
 * Builds one tab page for each tag of a home-page item, or a single page when the item has no
 * tags. getItem creates fragments lazily, caches them by position in a SparseArray and gives each
 * one its tag and the apk_type_id as arguments. list_style chooses between a list fragment and an
 * image-list fragment, and only the page at position 0 is set to load automatically.
 */
package com.zendalia.stategy.ui.adapter;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.zendalia.stategy.mode.HomepagInfo;
import com.zendalia.stategy.mode.NativeAdBean;
import com.zendalia.stategy.ui.fragment.AbsNetFragment;
import com.zendalia.stategy.ui.fragment.ImgListFragment;
import com.zendalia.stategy.ui.fragment.ListInfoFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private HomepagInfo.HjItemInfo itemInfo;
    /**
     * Page fragments keyed by position, so repeated getItem calls for one position return the same
     * instance.
     */
    private SparseArray<AbsNetFragment> fragments = new SparseArray<>();
    private NativeAdBean nativeAd;

    public TabPagerAdapter(HomepagInfo.HjItemInfo itemInfo, FragmentManager fm) {
        super(fm);
        this.itemInfo = itemInfo;
    }

    /**
     * Null observers are dropped rather than passed to the base class, which throws for null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemInfo.tags.size() == 0 ? "" : itemInfo.tags.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        AbsNetFragment fragment = fragments.get(position);
        if (fragment == null) {
            if (itemInfo.list_style == 2) {
                fragment = new ListInfoFragment();
            } else if (itemInfo.list_style == 1) {
                fragment = new ImgListFragment();
            }
            if (position == 0) {
                fragment.setAutoLoad(true);
            }
            Bundle args = new Bundle();
            // Example: tags A, B and C give three pages, and position 1 gets tag B. With no tags,
            // the one page gets an empty tag.
            args.putString("tag", itemInfo.tags.size() > 0 ? itemInfo.tags.get(position) : "");
            args.putString("apk_type_id", itemInfo.apk_type_id);
            fragment.setArguments(args);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Never 0: an item without tags still shows one page, whose title is empty.
        return itemInfo.tags.size() == 0 ? 1 : itemInfo.tags.size();
    }
}
