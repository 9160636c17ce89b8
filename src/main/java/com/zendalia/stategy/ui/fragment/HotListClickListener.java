/*
 * Inherits onClick unchanged, so a tap broadcasts the same recommend-tab switch.
 */
package com.zendalia.stategy.ui.fragment;

/** "More" on the home's hot articles: the recommend tab, as for the games. */
class HotListClickListener extends HotGameMoreClickListener {

    HotListClickListener(HomeFragment.HomeListAdapter adapter) {
        super(adapter);
    }
}
