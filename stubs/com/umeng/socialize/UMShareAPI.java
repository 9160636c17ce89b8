/*
 * Stand-in for the UMeng share SDK's entry point (an outside share service, not rebuilt): it hands
 * activity results to the share in progress; with no share SDK there is none, so nothing happens.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
