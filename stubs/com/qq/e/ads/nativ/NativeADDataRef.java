/*
 * Stand-in for one Tencent GDT native ad (com.qq.e.ads.nativ.NativeADDataRef), which can't be had here: the texts
 * and image URL the mediation layer shows. The SDK's own exposure and click tracking is not rebuilt.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {
    private final String title;
    private final String desc;
    private final String imgUrl;

    NativeADDataRef(String title, String desc, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** Every stand-in ad promotes an app. */
    public boolean isAPP() {
        return true;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
