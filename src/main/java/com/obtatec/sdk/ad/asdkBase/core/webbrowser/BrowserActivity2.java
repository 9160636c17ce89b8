/*
 * Activity that hosts a BrowserView for an ad landing page, configured by intent extras: url and
 * app_id are required, while ad_id, is_direct and trck_url are optional. It makes sure the SDK is
 * initialised, loads the URL, and forwards pause, resume and destroy to the browser view. Back
 * walks the page history before the activity finishes. On the first finished page the tracking
 * URLs are sent once. Download status reports from the browser go to the status URL only when
 * is_direct was set. All network reporting runs on a single-thread pool.
 */
package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.obtatec.sdk.ad.init.AdInitializer;
import com.obtatec.sdk.ad.asdkBase.core.config.ReportUrls;
import com.obtatec.sdk.ad.asdkBase.core.tracking.TrackerReporter;
import com.obtatec.sdk.ad.asdkBase.internal.QueryBuilder;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;

import java.io.UnsupportedEncodingException;

public class BrowserActivity2 extends Activity implements BrowserCallback {

    private String appId = "";
    private String adId = "";
    private BrowserView browserView;

    private boolean direct;
    private String[] trackUrls;

    private boolean trackSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        appId = intent.getStringExtra("app_id");
        // Without both a URL and an app id the activity closes immediately.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId)) {
            this.finish();
            return;
        }
        // Initialisation is attempted only when the SDK is not already initialised. On failure
        // finish() is called without returning, so the browser is still built and the URL loaded.
        if (!AdInitializer.isInitialized() && !AdInitializer.init(this, appId)) {
            Log.e("gionee_ad", "HjAdManager.init() faile in BrowserActivity");
            this.finish();
        }
        adId = intent.getStringExtra("ad_id");
        direct = intent.getBooleanExtra("is_direct", false);
        trackUrls = intent.getStringArrayExtra("trck_url");
        this.browserView = new BrowserView(this, this);
        if (browserView.getView() == null) {
            finish();
            return;
        }
        setContentView(browserView.getView());
        browserView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (browserView != null) {
            browserView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuiting means tryGoBack() runs only for the Back key. If the page had history
        // it steps back and this returns false; at the first page the activity finishes and true
        // is returned.
        boolean handled = keyCode == KeyEvent.KEYCODE_BACK && !this.browserView.tryGoBack();
        if (handled && !this.isFinishing()) {
            this.finish();
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        browserView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        browserView.resume();
    }

    @Override
    public void close() {
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    public void report(int status, String packageName) {
        // The first comparison is always true, so only the is_direct extra decides whether a
        // report is sent.
        if ("gionee_ad".equals("gionee_ad") && direct) {
            try {
                // The status URL is filled with the ad id, the status code (3 downloaded, 4
                // installed, 5 app opened, from DownloadCallback) and the UTF-8 encoded package
                // name, followed by the app's ad parameters.
                String url = String.format(ReportUrls.downloadStatusUrl, adId, status,
                        QueryBuilder.encodeUtf8(packageName))
                        + QueryBuilder.buildAdParams(appId);
                TrackerReporter reporter = new TrackerReporter(status, new String[] {url });
                ThreadPools.getSinglePool().execute(reporter);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void onPageFinished() {
        // onPageFinished fires for every page and redirect, so trackSent ensures the tracking URLs
        // are sent only once, with status 1.
        if (!trackSent && trackUrls != null) {
            trackSent = true;
            TrackerReporter reporter = new TrackerReporter(1, trackUrls);
            ThreadPools.getSinglePool().execute(reporter);
        }
    }

}
