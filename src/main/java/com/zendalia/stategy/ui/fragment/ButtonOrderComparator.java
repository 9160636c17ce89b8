/*
 * Orders HjItemInfo items by their sort field, lowest first, and treats equal values as ties.
 */
package com.zendalia.stategy.ui.fragment;

import com.zendalia.stategy.mode.HomepagInfo.HjItemInfo;

import java.util.Comparator;

/** Home category buttons in ascending sort order. */
class ButtonOrderComparator implements Comparator<HjItemInfo> {
    final HomeFragment.HomeListAdapter adapter;

    ButtonOrderComparator(HomeFragment.HomeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(HjItemInfo a, HjItemInfo b) {
        // Three-way compare: 2 against 5 gives -1, and 5 against 5 gives 0.
        return a.sort < b.sort ? -1 : (a.sort == b.sort ? 0 : 1);
    }
}
