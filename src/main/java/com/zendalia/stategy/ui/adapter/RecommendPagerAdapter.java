/*
 * Backs the recommend tab's ViewPager: one page per title, each a new GameRecommedFragment whose
 * page_type argument is its pager index plus one, so index 0 gets 1.
 */
package com.zendalia.stategy.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.stategy.ui.fragment.GameRecommedFragment;

/**
 * The recommend tab's pages, one per title: recommended games (page_type 1, with installed states)
 * and recommended strategy games (page_type 2).
 */
public class RecommendPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public RecommendPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // These pages are not cached here; FragmentPagerAdapter calls getItem only when its
        // FragmentManager has no fragment yet for that position.
        GameRecommedFragment fragment = new GameRecommedFragment();
        Bundle args = new Bundle();
        args.putInt("page_type", position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
