/*
 * Ad callbacks for DetailActivity: a display sets the activity's adShown flag, and a click sends a
 * broadcast on MeFragment.ACTION_ME carrying the value 4. Errors and closes do nothing.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;

import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.fragment.MeFragment;

class DetailAdListener implements HjAdListener {
    final DetailActivity activity;

    @Override
    public void onAdError(String msg, int code) {
    }

    @Override
    public void onDisplayAd() {
        activity.adShown = true;
    }

    @Override
    public void onCloseAd(int type) {
        
    }

    @Override
    public void onClickAd(int type) {
        Intent rewardIntent = new Intent();
        rewardIntent.setAction(MeFragment.ACTION_ME);
        rewardIntent.putExtra(MeFragment.ACTION_ME, 4);
        // The broadcast goes through the application context rather than the activity's own
        // context.
        MyApplication.getAppContext().sendBroadcast(rewardIntent);
    }

    DetailAdListener(DetailActivity activity) {
        this.activity = activity;
    }
}
