/*
 * Splash ad callbacks used by loadHjSplashAd. A display makes the activity's splashView visible. A
 * click sends the ACTION_ME broadcast with value 4. Display, close and click are logged, and
 * errors do nothing.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.view.View;

import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.Logger;
import com.zendalia.stategy.ui.fragment.MeFragment;

class SplashAdListener implements HjAdListener {
    final SplashActivity activity;

    @Override
    public void onAdError(String msg, int code) {
    }

    @Override
    public void onDisplayAd() {
        activity.splashView.setVisibility(View.VISIBLE);
        Logger.getInstance("SplashActivity").debug("splash成功");
    }

    @Override
    public void onCloseAd(int type) {
        // Closing does not navigate here. Moving on is left to the MainActivity intent set on the
        // ad in loadHjSplashAd.
        Logger.getInstance("SplashActivity").debug("splash关闭");
    }

    @Override
    public void onClickAd(int type) {
    	Logger.getInstance("SplashActivity").debug("splash被点击");
    	Intent rewardIntent = new Intent();
		rewardIntent.setAction(MeFragment.ACTION_ME);
		rewardIntent.putExtra(MeFragment.ACTION_ME, 4);
		MyApplication.getAppContext().sendBroadcast(rewardIntent);
    }

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }
}
