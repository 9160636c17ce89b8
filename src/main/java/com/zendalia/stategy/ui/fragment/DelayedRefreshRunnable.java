/*
 * Calls HomeFragment.loadData when run; the delay belongs to whoever posts it, so the reload
 * itself is unconditional.
 */
package com.zendalia.stategy.ui.fragment;

/** The home reload that a pull starts while a game downloads, a second later. */
class DelayedRefreshRunnable implements Runnable {
    final HomeFragment fragment;

    DelayedRefreshRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadData();
    }
}
