/*
 * Reuses ShopFragment's list and item handling and changes only the title bar and the request URL.
 */
package com.zendalia.stategy.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.view.hodler.TitleBar;

/**
 * 我的礼包: the gifts the user has claimed (myGiftCodeUrl); one opens its page, which shows the code.
 */
public class MyGiftFragment extends ShopFragment {

    @Override
    protected View createContentView() {
        final FragmentActivity activity = getActivity();
        // The title bar is set up before the content view is built, and skipped when the fragment
        // is detached.
        if (activity != null) {
            TitleBar titleBar = new TitleBar(activity);
            titleBar.setTitle("我的礼包");
            titleBar.setBackBtnFinish(activity);
        }
        return super.createContentView();
    }

    @Override
    protected String buildUrl() {
        // Reads the token from PrefUtils on every call, with an empty string when none is saved.
        return String.format(ApiUrls.myGiftCodeUrl, PrefUtils.getString("login_token", ""), 1, 60);
    }
}
