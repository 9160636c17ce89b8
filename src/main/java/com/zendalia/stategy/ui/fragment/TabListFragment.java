/*
 * Fragment for one home button. It reads the button's HjItemInfo from the argument keyed "16" and
 * hands it to TabPagerAdapter with the child fragment manager. It then titles the page with the
 * item's title.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.stategy.mode.HomepagInfo;
import com.zendalia.stategy.ui.adapter.TabPagerAdapter;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * A home button's category (16, argument "16"): one page per tag, articles as a list or as images
 * by the button's list_style, under the button's title.
 */
public class TabListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        HomepagInfo.HjItemInfo itemInfo = (HomepagInfo.HjItemInfo) getArguments().getSerializable("16");
        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_tab_list);
        // The child fragment manager makes the tag pages' fragments belong to this fragment rather
        // than to the activity, so they go away with it.
        pager.setAdapter(new TabPagerAdapter(itemInfo, getChildFragmentManager()));
        final FragmentActivity activity = getActivity();
        // TitleBar is given the activity, not this fragment's view. Its back button closes the
        // whole activity, not just this fragment.
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setTitle(itemInfo.title);
        titleBar.setBackBtnFinish(activity);
        return view;
    }
}
