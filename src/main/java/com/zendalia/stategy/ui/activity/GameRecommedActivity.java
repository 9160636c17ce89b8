/*
 * Shows a recommended game's page, loaded from its download URL, in a WebView and turns any
 * download the page starts into an in-app download. onCreate reads a GameInfoBean from the intent,
 * sets the title and hides the save row of the layout shared with DetailActivity. It then installs
 * the listeners and the web-view client and loads the page. Downloads go through DownloadManager2
 * into AppUtils.getDownloadDir, and back navigation walks the page history before closing.
 */
package com.zendalia.stategy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendalia.stategy.content.download.DownloadInfo2;
import com.zendalia.stategy.content.download.DownloadManager2;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.view.HjVideoEnabledWebView;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.File;

public class GameRecommedActivity extends FragmentActivity implements View.OnClickListener, DownloadListener {
    HjVideoEnabledWebView webView;
    String url;
    View loadingView;
    View errorView;
    Boolean loaded = false;
    private Button contentButton;
    private RelativeLayout webViewLayout;
    private GameInfoBean gameInfo;
    public static final String EXTRA_GAME_INFO = "game_info";
    /**
     * Copied from gameInfo in onCreate and stored with each download started from this page.
     */
    private int gameId;
    private String url2Download;
    private View.OnLongClickListener longClickListener = new GameLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.detail_activity_layout);
            webViewLayout = (RelativeLayout) findViewById(R.id.webview_raltaive_layout);
            if (intent != null) {
                gameInfo = intent.getParcelableExtra(EXTRA_GAME_INFO);
            } else {
                GameRecommedActivity.this.finish();
            }
            // finish() does not stop setup, so an empty download URL only schedules the close. A
            // null gameInfo throws on the next line, and the catch block closes the activity.
            if (gameInfo == null || TextUtils.isEmpty(gameInfo.getDownload_url())) {
                GameRecommedActivity.this.finish();
            }

            url2Download = gameInfo.getDownload_url();
            gameId = gameInfo.getId();
            Log.e("Main", "mId = " + gameId);
            // url and url2Download hold the same value; the page loaded is the download URL
            // itself.
            url = url2Download;
            loadingView = findViewById(R.id.loading_view);
            errorView = findViewById(R.id.error_view);

            contentButton = (Button) findViewById(R.id.btn_contentpager);
            webView = (HjVideoEnabledWebView) findViewById(R.id.detali_webview);
            webView.setDownloadListener(this);
            if (webView != null && longClickListener != null) {
                webView.setOnLongClickListener(longClickListener);
            }
            setupTitleBar();
            // The shared layout's save row has no use here and stays hidden.
            findViewById(R.id.save_layout).setVisibility(View.GONE);
            if (contentButton != null) {
                contentButton.setOnClickListener(new GameReloadClickListener(this));
            }

            // A plain WebChromeClient, without the video handling that DetailActivity installs.
            webView.setWebChromeClient(new WebChromeClient());
            configWebSettings();
            webView.setWebViewClient(new GameWebViewClient(this));
            webView.loadUrl(url2Download);
        } catch (Exception e) {
            GameRecommedActivity.this.finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }


    /**
     * Package-private so helper classes in this package that hold this activity can switch between
     * the error and page views; unlike DetailActivity, there is no save row or banner to manage.
     */
    final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    final void showWebView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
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
        String gameName = gameInfo.getName();

        // Falls back to a fixed title when the game name is null or empty.
        titleBar.setTitle(TextUtils.isEmpty(gameName) ? "游戏详情" : gameInfo.getName());
        titleBar.setBackBtnEnable(this);
        titleBar.setHintRightBtn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // event is null when the title-bar back button calls this method, so the log then shows
        // null.
        Log.e("Main", "onKeyDown = " + event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            // Back is always consumed; other keys return false without reaching super.
            return true;
        } else
            return false;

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

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webViewLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {

        //获取存储路径
        File root_path = AppUtils.getDownloadDir();
        // The file name is built last, after the id, URL and name are set on the info.
        DownloadInfo2 downloadInfo = new DownloadInfo2();
        downloadInfo.setGameId(gameId);
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setName(gameInfo.getName());
        downloadInfo.setFileName(downloadInfo.buildFileName());
        // The download starts with the absolute path of the download directory, and a toast then
        // tells the user.
        DownloadManager2.getInstance().startDownload(downloadInfo, root_path.getAbsolutePath());
        ToastUtils.show(MyApplication.getAppContext(), "开始下载");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The title-bar back button reuses the hardware back logic, including the walk
                // through web history.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;

            default:
                break;
        }
    }

}
