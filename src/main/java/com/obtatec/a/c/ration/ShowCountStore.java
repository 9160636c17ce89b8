package com.obtatec.a.c.ration;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.ad.cache.AdPlatform;

public class ShowCountStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public ShowCountStore(Context ctx, String adplaceId) {
        prefs = ctx.getSharedPreferences("gionee_ad_pre_ad_show_data" + adplaceId,
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getShowCount(AdPlatform platform) {
        String key = "key_show_" + platform.getId();
        return prefs.getInt(key, 0);
    }

    public void clearShowData() {
        editor.clear();
        editor.commit();
    }
    
    public void incrementShowCount(int origin, AdPlatform platform) {
        String key = "key_show_" + platform.getId();
        editor.putInt(key, origin + 1);
        editor.commit();
    }
}
