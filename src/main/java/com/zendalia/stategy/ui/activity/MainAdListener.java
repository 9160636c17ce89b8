/*
 * Ad callbacks for MainActivity. A display records the display time and clears the first-time flag
 * in preferences. A click sends the ACTION_ME broadcast with value 4. Errors and closes are only
 * logged.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.fragment.MeFragment;

class MainAdListener implements HjAdListener {
    final MainActivity activity;
    @Override
    public void onAdError(String msg, int code) {
        Log.e("Main", "onAdError");
    }

    @Override
    public void onDisplayAd() {
        // Stores the wall-clock time in milliseconds of the latest display.
        // splash_advertisement_first becomes false after the first display and stays false.
        PrefUtils.putLong("splash_advertisement", System.currentTimeMillis());
        PrefUtils.putBoolean("splash_advertisement_first", false);
    }

    @Override
    public void onCloseAd(int type) {
        Log.e("Main", "onCloseAd");
    }

    @Override
    public void onClickAd(int type) {
        Log.e("Main", "onClickAd");
        Intent rewardIntent = new Intent();
        rewardIntent.setAction(MeFragment.ACTION_ME);
        rewardIntent.putExtra(MeFragment.ACTION_ME, 4);
        MyApplication.getAppContext().sendBroadcast(rewardIntent);
    }

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }
}
