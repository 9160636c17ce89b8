/*
 * Shows one article in a video-capable WebView, either an external page or a server detail page
 * built from the article id. onCreate reads an HjSaveArticleInfo from the launching intent, which
 * start builds from a home item, and chooses between the two URLs. It then wires views, listeners
 * and the chrome client and loads the page; showWebView and showErrorView stay package-private for
 * the helper classes built with this activity. Lifecycle methods pause and resume the WebView with
 * the activity, and onDestroy tears down the WebView, queued handler messages and any Gionee
 * banner.
 */
package com.zendalia.stategy.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.ad.banner.GioneeBannerAdView;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjBannerAd;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.mode.HomepagInfo;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.CommonInfoProducer;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.Logger;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.view.HjVideoEnabledWebChromeClient;
import com.zendalia.stategy.ui.view.HjVideoEnabledWebView;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

public class DetailActivity extends FragmentActivity implements View.OnClickListener, DownloadListener {
    /**
     * Key under which start stores the HjSaveArticleInfo and onCreate reads it back.
     */
    public static final String EXTRA_INFO = "info";
    private static final String TAG = "DetailActivity";
    HjVideoEnabledWebView webView;
    String currentUrl;
    TextView saveButton;
    View loadingView;
    View errorView;
    Logger logger;
    /**
     * Set once in onCreate; onClick, onKeyDown and setupTitleBar read it without null checks.
     */
    HjSaveArticleInfo articleInfo;

    private View videoLoadingView;
    private Button contentButton;
    private LinearLayout saveLayout;
    private String from;
    private RelativeLayout webViewLayout;
    private RelativeLayout videoLayout;
    private HjVideoEnabledWebChromeClient chromeClient;

    Boolean loaded = false;
    /**
     * True only for articles flagged is_url 1 that carry a URL; such articles load their own URL
     * and never show the save row.
     */
    private boolean isUrl = false;

    private String articleUrl;

    /**
     * Checked by showWebView; when false the save row stays hidden even for server articles.
     */
    boolean showSaveButton = true;
    boolean adShown = false;

    private GioneeBannerAdView bannerAdView;

    private View.OnLongClickListener longClickListener = new DetailLongClickListener(this);

    /**
     * Every message and callback still queued on this handler is dropped in onDestroy.
     */
    Handler handler = new DetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.detail_activity_layout);
            webViewLayout = (RelativeLayout) findViewById(R.id.webview_raltaive_layout);
            logger = Logger.getInstance(TAG);
            // finish() only schedules the close and does not return, so setup continues; a null
            // intent or extra then throws on the following call, and the catch block calls finish
            // again.
            if (intent == null) {
                DetailActivity.this.finish();
            }
            articleInfo = intent.getParcelableExtra(EXTRA_INFO);
            if (articleInfo == null) {
                DetailActivity.this.finish();
            }

            from = articleInfo.getFrom();

            // Example: is_url "1" with a non-null article_url loads that URL. "0", a null field or
            // a missing URL uses getContentUrl instead. A non-numeric is_url throws
            // NumberFormatException, and the activity closes through the catch block.
            if (((articleInfo.getIs_url() != null) && (articleInfo.getArticle_url() != null))
                    && (Integer.parseInt(articleInfo.getIs_url()) == 1)) {
                isUrl = true;
            }
            if (isUrl) {
                articleUrl = articleInfo.getArticle_url();
            } else {
                articleUrl = getContentUrl();
            }
            // currentUrl starts out equal to the page that is actually loaded.
            currentUrl = articleUrl;

            loadingView = findViewById(R.id.loading_view);
            errorView = findViewById(R.id.error_view);

            contentButton = (Button) findViewById(R.id.btn_contentpager);
            webView = (HjVideoEnabledWebView) findViewById(R.id.detali_webview);
            webView.setDownloadListener(this);

            // Inflated without a parent; the chrome client receives it together with videoLayout.
            videoLoadingView = LayoutInflater.from(this).inflate(R.layout.video_loading_progress, null);
            videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
            if (webView != null && longClickListener != null) {
                webView.setOnLongClickListener(longClickListener);
            }
            saveButton = (TextView) findViewById(R.id.save_button);
            saveLayout = (LinearLayout) findViewById(R.id.save_layout);
            if (contentButton != null) {
                contentButton.setOnClickListener(new DetailReloadClickListener(this));
            }

            chromeClient = new HjVideoEnabledWebChromeClient(webView, videoLayout, videoLoadingView);
            webView.setWebChromeClient(chromeClient);
            saveButton.setOnClickListener(DetailActivity.this);
            // Only server articles get the save row and a FavoriteStatusThread; for URL articles
            // the row is hidden from the start.
            if (isUrl) {
                saveLayout.setVisibility(View.GONE);
            } else {
                new FavoriteStatusThread(this).start();
            }
            setupTitleBar();
            configWebSettings();
            // The WebView client is set after the settings and the chrome client, just before the
            // first loadUrl, so it sees the first page load.
            webView.setWebViewClient(new DetailWebViewClient(this));
            webView.loadUrl(articleUrl);
        } catch (Exception e) {
            DetailActivity.this.finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pauseTimers in onPause; WebView timers are process-wide, so resuming here
        // also restarts them for other WebViews.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    private String getContentUrl() {
        // The detail URL template receives the article id and the from value in that order, and
        // the result then goes through CommonInfoProducer.buildQuery.
        String url = String.format(ApiUrls.articleDetailUrl, articleInfo.getId(), from);

        return CommonInfoProducer.getInstance(MyApplication.getAppContext()).buildQuery(url);
    }

    /**
     * Package-private so helper classes in this package that hold this activity can switch to the
     * error state; it also hides the save row.
     */
    final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
    }

    final void showWebView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // A banner is requested only while the stored initad preference is 1 and adShown is false.
        // GameConfig.useGioneeAds picks the Gionee banner; otherwise the Hj banner is used.
        if ((PrefUtils.getInt("initad", 0) == 1) && (!adShown)) {
            if (GameConfig.useGioneeAds) {
                showGioneeBanner();
            } else {
                showHjBanner();
            }
        }

        // With showSaveButton true, the row is made visible only for server articles; URL articles
        // keep the GONE state set in onCreate.
        if (!showSaveButton) {
            saveLayout.setVisibility(View.GONE);
        } else if (!isUrl) {
            saveLayout.setVisibility(View.VISIBLE);
        }
    }


    private void showGioneeBanner() {
        try {
            FrameLayout rlAdView = (FrameLayout) findViewById(R.id.fl_content);
            // Kept in bannerAdView so that onDestroy can destroy it; failures here are only
            // printed.
            bannerAdView = GioneeBannerAdView.newInstance(DetailActivity.this, GameConfig.adBannerId);
            bannerAdView.setBannerListener(new GioneeBannerCallback(this));
            bannerAdView.setCloseable(true);
            rlAdView.addView(bannerAdView);
            bannerAdView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showHjBanner() {
        try {
            // Errors anywhere in building or attaching this banner are only logged, leaving the
            // page without it.
            HjBannerAd bannerAd = new HjBannerAd(DetailActivity.this, GameConfig.adBannerId);

            HjBannerAd.HjBannerAdView adView = bannerAd.getAdView();
            adView.setCloseBtnVisible(true);

            FrameLayout rlAdView = (FrameLayout) findViewById(R.id.fl_content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerAd.setHjAdListener(new DetailAdListener(DetailActivity.this));
            rlAdView.addView(adView, params);
        } catch (Exception e) {
            Logger.getInstance(TAG).error("DetaiActivity广告异常");
        }
    }

    private void configWebSettings() {
        webView.setDrawingCacheEnabled(true);
        // 设置WebSettings
        WebSettings settings = webView.getSettings();
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // 将图片调整到适合webView的大小
        settings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持js
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置保存不了帐号，密码
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        String pageName = articleInfo.getPageName();

        titleBar.setTitle(TextUtils.isEmpty(pageName) ? articleInfo.getArticleName() : articleInfo.getArticleName());
        titleBar.setBackBtnEnable(this);
        titleBar.setHintRightBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                // Saving is refused only when both name and id are null. With either present, the
                // button shows the saved text and stops taking clicks, so the article is saved
                // once per screen.
                if (articleInfo.getArticleName() == null && articleInfo.getId() == null) {
                    ToastUtils.show(MyApplication.getAppContext(), AppUtils.getString(R.string.save_article_failed));
                } else {
                    saveButton.setText(getString(R.string.detail_page_has_saved));
                    new SaveArticleThread(this).start();
                    saveButton.setBackgroundResource(R.drawable.button_bg_selector);
                    saveButton.setClickable(false);
                }
                break;

            case R.id.back_btn:
                // A from value of 106 returns to MainActivity instead of the previous screen; any
                // other number goes through the same back handling as the hardware key. A
                // non-numeric from throws NumberFormatException here.
                int from = Integer.parseInt(articleInfo.getFrom());
                if (from == 106) {
                    Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // The event argument is null here; onKeyDown reads only keyCode.
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history and leaves the activity only when there is no
            // earlier page.
            if (this.webView.canGoBack()) {
                webView.goBack();
            } else {
                int from = Integer.parseInt(articleInfo.getFrom());
                if (from == 106) {
                    Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
            // Back is always consumed; other keys return false without reaching super.
            return true;
        } else
            return false;

    }

    /**
     * 根据首页条目打开详情页
     */
    public static void start(Activity act, HomepagInfo.HjItemInfo item, String from) {
        // A null item starts nothing. Both the page name and the article name come from the item's
        // title.
        if (item != null) {
            HjSaveArticleInfo info = new HjSaveArticleInfo();
            info.setPageName(item.title);
            info.setArticleName(item.title);
            info.setId(item.detail_id);
            info.setArticle_url(item.url);
            info.setIs_url(item.is_url);
            info.setCtime(item.ctime);
            info.setFrom(from);

            Intent intent = new Intent(act, DetailActivity.class);
            intent.putExtra(DetailActivity.EXTRA_INFO, info);
            act.startActivity(intent);
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
    }


    /**
     * 注入视频播放javaScript脚本
     */
    private void injectVideoScript() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView
                    .loadUrl("javascript: "
                            + "var videoContainer = document.getElementById('x-player');document.getElementById('x-video-button').addEventListener('touchend', function() {var i = 0; while (true) {"
                            + "if ('VIDEO' == videoContainer.childNodes[i].tagName) {videoContainer.childNodes[i].controls = true;i++;}"
                            + " else {videoContainer.removeChild(videoContainer.childNodes[i]);}if (1 == videoContainer.childElementCount) {break}"
                            + "}"
                            + "});");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached from its parent before destroy, so the layout no longer holds the WebView.
            webViewLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Downloads are not handled in-app; the URL is handed to whatever app resolves ACTION_VIEW
        // for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
