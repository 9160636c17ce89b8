/*
 * Banner ad callbacks for DetailActivity that log each event under the Main tag. Only a display
 * has an effect: it sets the activity's adShown flag.
 */
package com.zendalia.stategy.ui.activity;

import android.util.Log;

import com.obtatec.ad.banner.GioneeBannerListener;

class GioneeBannerCallback extends GioneeBannerListener {
    final DetailActivity activity;
    @Override
    public void onReceiveAd() {
        Log.e("Main", "金立banner请求了");
    }

    @Override
    public void onFailedReceiveAd(int errorCode) {
        Log.e("Main", "金立banner出错了");
    }

    @Override
    public void onDisplayAd() {
        Log.e("Main", "金立banner展示了");
        // DetailAdListener sets the same flag, so adShown becomes true whichever banner source
        // displayed.
        activity.adShown = true;
    }

    @Override
    public void onClosedAd() {
        Log.e("Main", "金立banner关闭了");
    }
    GioneeBannerCallback(DetailActivity activity) {
        this.activity = activity;
    }
}
