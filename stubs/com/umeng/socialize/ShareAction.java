/*
 * Stand-in for the UMeng share SDK's share request (an outside share service, not rebuilt). share() hands
 * the text and link to the platform's app with ACTION_SEND and reports onResult; when that app is not
 * installed it reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title = "";
    private String text = "";
    private String url = "";
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) listener.onError(platform, new IllegalStateException(platform.packageName + " is not installed"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.packageName)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(send);
        // This stub reports success as soon as the send screen starts, whereas UMeng calls
        // onResult only after the platform reports that the share went through.
        if (listener != null) listener.onResult(platform);
    }
}
