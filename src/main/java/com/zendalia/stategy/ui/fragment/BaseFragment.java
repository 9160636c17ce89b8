package com.zendalia.stategy.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pages.
 */
public abstract class BaseFragment extends Fragment {
}
