/*
 * Turns a page number into a Fragment. Numbers 1 to 4 are tabs: newTab builds each once, and later
 * calls are served from the static fragmentCache, so every caller with the same number shares one
 * instance. All other numbers go to newPage, which makes a new fragment on each call. A null from
 * either builder is returned as is. Arguments are applied only to a newly built fragment.
 */
package com.zendalia.stategy.ui.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.ui.fragment.CollectFragment;
import com.zendalia.stategy.ui.fragment.FeedbackFragment;
import com.zendalia.stategy.ui.fragment.ForgotPasswordFragment;
import com.zendalia.stategy.ui.fragment.GalleryFragment;
import com.zendalia.stategy.ui.fragment.GalleryInfoFragment;
import com.zendalia.stategy.ui.fragment.GameAndStrategyFragment;
import com.zendalia.stategy.ui.fragment.HomeFragment;
import com.zendalia.stategy.ui.fragment.ImgListFragment;
import com.zendalia.stategy.ui.fragment.LoginFragment;
import com.zendalia.stategy.ui.fragment.MeFragment;
import com.zendalia.stategy.ui.fragment.MyGiftFragment;
import com.zendalia.stategy.ui.fragment.MyOrderFragment;
import com.zendalia.stategy.ui.fragment.RegisterFragment;
import com.zendalia.stategy.ui.fragment.ResetPasswordFragment;
import com.zendalia.stategy.ui.fragment.ScoreExplainFragment;
import com.zendalia.stategy.ui.fragment.SearchArticleFragment;
import com.zendalia.stategy.ui.fragment.ShopFragment;
import com.zendalia.stategy.ui.fragment.Shop_Detail_InfoFragment;
import com.zendalia.stategy.ui.fragment.TabListFragment;
import com.zendalia.stategy.ui.fragment.ToolFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the page for a position number ("postion" of ReplacFragmentActivity, pager index + 1 of
 * MainActivity). 1-4 are the main tabs in pager order: home, recommend (only with
 * GameConfig.showRecommendTab), assist, me; they are kept in fragmentCache so that MainActivity's
 * tab listener reaches the instance the pager shows. Sub-pages: 16 tabbed list, 25 tools,
 * 32 image list, 33 shop item, 34 search, 35 gallery list, 36 gallery viewer, 48 recommend,
 * 49 favourites, 50 feedback, 51 phone login, 52 forgot password, 53 reset password,
 * 54 register, 55 my gifts, 57 my orders, 64 score rules. Any other number gives null.
 */
public class FragmentFactory {

    /**
     * Public and static, so it lasts as long as the process; it holds only tab fragments, keyed 1
     * to 4.
     */
    public static Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    public static Fragment create(int position) {
        return create(position, null);
    }

    public static Fragment create(int position, Bundle args) {
        // Rebuilt if the public field was set to null, so the lookups below can rely on it.
        if (fragmentCache == null) {
            fragmentCache = new HashMap<Integer, Fragment>();
        }
        boolean tab = position >= 1 && position <= 4;
        // Sub-pages skip the cache, so each call for, say, 33 gives a fresh page.
        Fragment fragment = tab ? fragmentCache.get(position) : null;
        if (fragment == null) {
            fragment = tab ? newTab(position) : newPage(position);
            if (fragment == null) {
                return null;
            }
            // A cached tab keeps the arguments it was built with; a later call with other args
            // changes nothing.
            if (args != null) {
                fragment.setArguments(args);
            }
            if (tab) {
                // A null result has already returned above, so an unknown tab number never leaves
                // a null in the cache.
                fragmentCache.put(position, fragment);
            }
        }
        return fragment;
    }

    private static Fragment newTab(int position) {
        // With the recommend tab, 2 builds GameAndStrategyFragment, 3 ShopFragment and 4
        // MeFragment. Without it, 2 builds ShopFragment, 3 MeFragment, and 4 becomes 5, which
        // gives null.
        if (!GameConfig.showRecommendTab && position >= 2) {
            position++; // no recommend tab: 2 is assist, 3 is me
        }
        switch (position) {
            case 1:
                return new HomeFragment();
            case 2:
                return new GameAndStrategyFragment();
            case 3:
                return new ShopFragment();
            case 4:
                return new MeFragment();
            default:
                return null;
        }
    }

    /**
     * Each case makes a new instance, and unlisted numbers give null; 48 builds the same class as
     * the recommend tab, but uncached.
     */
    private static Fragment newPage(int position) {
        switch (position) {
            case 16:
                return new TabListFragment();
            case 25:
                return new ToolFragment();
            case 32:
                return new ImgListFragment();
            case 33:
                return new Shop_Detail_InfoFragment();
            case 34:
                return new SearchArticleFragment();
            case 35:
                return new GalleryFragment();
            case 36:
                return new GalleryInfoFragment();
            case 48:
                return new GameAndStrategyFragment();
            case 49:
                return new CollectFragment();
            case 50:
                return new FeedbackFragment();
            case 51:
                return new LoginFragment();
            case 52:
                return new ForgotPasswordFragment();
            case 53:
                return new ResetPasswordFragment();
            case 54:
                return new RegisterFragment();
            case 55:
                return new MyGiftFragment();
            case 57:
                return new MyOrderFragment();
            case 64:
                return new ScoreExplainFragment();
            default:
                return null;
        }
    }
}
