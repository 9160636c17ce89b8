/*
 * Stand-in for the UMeng share SDK's WeChat callback screen (an outside share service, not rebuilt):
 * WeChat opens it with a share's result; with no share SDK here it has nothing to deliver and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
