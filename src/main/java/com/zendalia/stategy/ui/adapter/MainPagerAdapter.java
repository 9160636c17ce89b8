/*
 * Backs the main ViewPager: the page count and tab titles come from the titles array, and each
 * page comes from FragmentFactory's tab cache, with the 0-based pager index shifted to the
 * factory's 1-based tab numbers.
 */
package com.zendalia.stategy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.stategy.ui.factory.FragmentFactory;

/**
 * The main window's tab pages: page i is FragmentFactory.create(i + 1), the same instance that
 * MainActivity's tab listener refreshes.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public MainPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Index 0 becomes tab 1; the factory returns its cached instance when there is one, so
        // pager and tab listener share it.
        return FragmentFactory.create(position + 1);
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
