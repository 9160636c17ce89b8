/*
 * Splash ad callbacks for SplashActivity. A failed request or a closed ad both open MainActivity
 * and finish the splash. A display is only logged, so the splash stays until the ad closes.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.obtatec.ad.splash.GioneeSplashListener;

/**
 * 金立广告请求回调处理类
 */
class GioneeSplashCallback extends GioneeSplashListener {
    final SplashActivity activity;

    /**
     * 广告请求失败
     */
    @Override
    public void onFailedReceiveAd(int errorCode) {
        Log.e("Main", "金立splash请求失败"+errorCode);
        // initSplash schedules no timer on this ad path, so without this jump a failed request
        // would leave the splash on screen.
        Intent intent=new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 广告展示
     */
    @Override
    public void onDisplayAd() {
        Log.e("Main", "金立splash展示");
    }

    /**
     * 广告关闭
     */
    @Override
    public void onClosedAd() {
        Log.e("Main", "金立splash关闭");
        Intent intent=new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        activity.finish();
    }

    GioneeSplashCallback(SplashActivity activity) {
        this.activity = activity;
    }
}
