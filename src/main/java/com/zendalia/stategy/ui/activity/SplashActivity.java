/*
 * Launch screen that shows either a stored splash image or the bundled icon, starts background
 * syncs and then moves on to MainActivity. The move happens in one of several ways: a 3 second
 * SplashHandler message, a splash ad that handles its own exit, the skip button, or a tap on the
 * image, which opens a DetailActivity article instead. Every path finishes the activity, and
 * onDestroy clears pending handler messages so MainActivity is not opened twice. If the layout
 * setup throws, a full-screen icon replaces it and only the timed handoff remains.
 */
package com.zendalia.stategy.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatec.ad.splash.GioneeSplashAd;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjSplashAd;
import com.zendalia.stategy.content.article.ArticleFetcher;
import com.zendalia.stategy.content.article.ArticleSyncTask;
import com.zendalia.stategy.content.net.category.CategorySyncTask;
import com.zendalia.stategy.content.net.headline.HeadlineFetcher;
import com.zendalia.stategy.content.net.headline.HeadlineSyncTask;
import com.zendalia.stategy.content.net.stats.StatsUploader;
import com.zendalia.stategy.content.updata.UpdateManager;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.Logger;
import com.zendalia.stategy.support.NetworkUtils;
import com.zendalia.stategy.support.PrefUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the stored splash image or the bundled icon, and doubles as the tap target that opens
     * the splash article.
     */
    private ImageView splashImage;
    private Button skipButton;

    /**
     * Created before the sync thread starts, because startContentSync registers it as a listener
     * on the article sync.
     */
    private UpdateManager updateManager;
    /**
     * Created on demand in initSplash or in initView's fallback; both ad-free paths post their
     * 3000 ms handoff to it.
     */
    private SplashHandler handler;
    /**
     * Package-private so SplashAdListener can make it visible once an ad displays; ad views are
     * added to it.
     */
    RelativeLayout splashView;
    /**
     * Kept so onDestroy can destroy it; null unless the GioneeSplashAd path ran.
     */
    private GioneeSplashAd gioneeSplashAd;

    @Override
    protected void initView() {
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.activity_splash);
            updateManager = new UpdateManager(MyApplication.getAppContext());
            initViews();
            // The syncs are started from a separate thread so the splash is not held up while they
            // start.
            new SplashLoadThread(this).start();

        } catch (Exception e) {
            // Fallback: show the icon full screen and rely on the timer alone, because no ad is
            // requested on this path.
            ImageView img = new ImageView(MyApplication.getAppContext());
            if (img != null) {
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setBackgroundResource(R.drawable.splash_icon);
                setContentView(img);
                // handler may already exist if initSplash ran before the failure.
                if (handler == null) {
                    handler = new SplashHandler(this);
                }
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    private void initViews() {
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        skipButton = (Button) findViewById(R.id.btn_splash_skip);
        splashView = (RelativeLayout) findViewById(R.id.splashview);
        skipButton.setOnClickListener(this);
        initSplash();
    }

    /**
     * 请求 HjSplashAd 开屏广告
     */
    private void loadHjSplashAd() {
        try {
            // The ad is given MainActivity as its intent, with jump-on-fail turned on and a 3000
            // ms auto close. The handler timer is not started on this path.
            HjSplashAd mSplashAd = new HjSplashAd(SplashActivity.this, null, GameConfig.adSplashId);
            final HjSplashAd.HjSplashAdView mSplashAdView = mSplashAd.getAdView();
            mSplashAd.setIntent(new Intent(this, MainActivity.class));
            mSplashAd.setIsJumpTargetWhenFail(true);
            mSplashAd.setAutoCloseTime(3000);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The ad is shown before its view is added to splashView. SplashAdListener reveals
            // splashView when the ad displays.
            HjAdManager.showSplashAd(this, mSplashAd, new SplashAdListener(this));

            splashView.addView(mSplashAdView, lp);
        } catch (Exception e) {
            Logger.getInstance("SplashActivity").error("Splash加载广告出错");
            // No ad will hand on to MainActivity, so the splash does after its 3 s.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Picks the splash picture, makes sure handler exists, then either requests an ad or schedules
     * the timed handoff, based on stored preferences.
     */
    public void initSplash() {

        // When is_splash is set, the image is loaded from splash.png in the files directory, and
        // both skip and tap-to-open are offered.
        if (PrefUtils.getBoolean("is_splash", false)) {
            try {
                skipButton.setVisibility(View.VISIBLE);
                String url = "file://" + getFilesDir() + "/splash.png";
                ImageLoader.getInstance().displayImage(url, splashImage);
                splashImage.setOnClickListener(this);
            } catch (Exception e) {
                splashImage.setImageResource(R.drawable.splash_icon);
                skipButton.setVisibility(View.GONE);
            }
        } else {
            splashImage.setImageResource(R.drawable.splash_icon);
            skipButton.setVisibility(View.GONE);
        }

        // Must exist before the branch below, since both the timer and loadHjSplashAd's failure
        // path post to it.
        if (handler == null) {
            handler = new SplashHandler(this);
        }

        // An initad of 1 requests an ad from the SDK that GameConfig selects. Any other value,
        // including the default 0, waits 3000 ms and then opens MainActivity.
        if (PrefUtils.getInt("initad", 0) == 1) {
            if (!GameConfig.useGioneeAds) {
                loadHjSplashAd();
            } else {
                loadGioneeSplashAd();
            }
        } else {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * 请求金立广告
     */
    private void loadGioneeSplashAd() {
        // splashView is the ad's container. GioneeSplashCallback opens MainActivity on failure or
        // close, because no timer is scheduled here.
        gioneeSplashAd = GioneeSplashAd.newInstance(this, splashView, GameConfig.adSplashId, new GioneeSplashCallback(this));
    }

    /**
     * Holds the activity through a weak reference, so a pending message does not keep a finished
     * splash alive. A cleared reference drops the message.
     */
    static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    if (activity != null) {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * Run from SplashLoadThread. updateManager must already be set, and it and the fetcher both
     * listen to the article sync.
     */
    public void startContentSync() {
        ArticleFetcher fetcher = new ArticleFetcher(MyApplication.getAppContext());
        ArticleSyncTask task = new ArticleSyncTask(MyApplication.getAppContext(), fetcher);
        task.addListener(updateManager);
        task.addListener(fetcher);
        task.execute();
    }

    /**
     * Skips the upload when no network is available.
     */
    public void uploadDeviceStats() {
        if (NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
            new StatsUploader(MyApplication.getAppContext()).execute();
        }
    }

    /**
     * The fetcher is passed to the task and also registered as its listener.
     */
    public void syncHeadlines() {
        HeadlineFetcher fetcher = new HeadlineFetcher(MyApplication.getAppContext());
        HeadlineSyncTask task = new HeadlineSyncTask(MyApplication.getAppContext(), fetcher);
        task.addListener(fetcher);
        task.execute();
    }

    public void syncCategories() {
        CategorySyncTask task = new CategorySyncTask(MyApplication.getAppContext());
        // Started without a listener, so nothing here reacts to its result.
        task.execute();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap leaves only when a click URL is stored; otherwise the splash keeps waiting.
            case R.id.iv_splash:
                openSplashArticle();
                break;
            case R.id.btn_splash_skip:
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Clearing messages first keeps the pending 3 s handoff from opening MainActivity
                // a second time.
                handler.removeCallbacksAndMessages(null);
                finish();
                break;

        }

    }

    /**
     * Builds a DetailActivity request from the open_splash_title and open_splash_click
     * preferences. An empty click URL makes the tap a no-op.
     */
    private void openSplashArticle() {
        String splashTitle = PrefUtils.getString("open_splash_title", "");
        String splashClick = PrefUtils.getString("open_splash_click", "");
        if (!TextUtils.isEmpty(splashClick)) {
            HjSaveArticleInfo info = new HjSaveArticleInfo();
            // 跳转详情页
            Intent intent = new Intent(this, DetailActivity.class);
            info.setArticleName(splashTitle);
            info.setArticle_url(splashClick);
            info.setFrom("106");
            info.setIs_url("1");
            intent.putExtra(DetailActivity.EXTRA_INFO, info);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            handler.removeCallbacksAndMessages(null);
            finish();
        }

    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash can only be left through one of the handoff paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes pending messages so a destroyed splash never fires the timed handoff, and
        // releases the ad if one was created.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != gioneeSplashAd) {
            gioneeSplashAd.destroy();
        }
        super.onDestroy();
    }

}
