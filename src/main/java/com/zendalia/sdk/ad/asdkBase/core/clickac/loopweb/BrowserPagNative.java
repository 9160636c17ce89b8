/*
 * Builds an in-app browser page: a full-size WebView above a fixed bottom bar of four icon
 * buttons, with a white error screen stacked over the content and a thin progress strip that is
 * added on the first progress callback. The constructor builds the whole view tree once. Callers
 * take it from getWebPage, feed it URLs with loadUrl and forward lifecycle events through
 * onResume, onPause and destroy. Taps on the bar and on the error image are routed through onClick
 * by view tag. Page events and close requests go out through BrowserPageStateListener, and
 * downloads started by the page go to HjDownLoadManager while downloadingUrls records which URLs
 * are in flight.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zendalia.sdk.ad.asdkBase.common.utils.DrawableUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.AppInfo;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.DownloadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownLoadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BrowserPagNative implements View.OnClickListener {

    /**
     * Tags of the bar buttons in left-to-right order; each also names an asset image through
     * TABEPATH, and onClick matches tags by index, so reordering this array changes what each
     * button does.
     */
    private static final String[] iconsName = {"back", "forward", "refesh",
            "close"};
    /**
     * Asset path format; for example "back" becomes zendalia_ad/back.png.
     */
    private static final String TABEPATH = "zendalia_ad/%s.png";
    /**
     * Serves as both the tag of the error image and its asset name; onClick treats a tap on it
     * like the refresh button.
     */
    private static final String ERO_IMAG = "hj_error";
    ViewGroup webPage;
    ProgressBar progressBar;
    Context mCx;
    ViewGroup mEroView;
    int tableBar_h;// 底部bar的高度
    BrowserPageStateListener pageStateListener;
    private WebView mWebView;
    /**
     * URLs handed to HjDownLoadManager whose download has not yet stopped, failed or completed; a
     * second request for a URL in this list only shows a toast.
     */
    ArrayList<String> downloadingUrls = new ArrayList<String>();

    BrowserPagNative(Context cx, BrowserPageStateListener pageStateListener) {
        // All sizes on this page derive from this value. If getScreenSize returns 1080 at index 0,
        // the bar is 151 px high, the icons 75 px, the dividers 120 px, the error image 604 px and
        // the progress strip 10 px.
        this.tableBar_h = (int) (HjUIUtils.getScreenSize(cx, true)[0] * 0.14);
        this.pageStateListener = pageStateListener;
        // mCx must be set before initView, which reads it throughout. If an asset fails to open,
        // the exception is only printed; when it comes from the bar, webPage stays null and
        // getWebPage returns null.
        try {
            mCx = cx;
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    View getWebPage() {
        return webPage;
    }

    /**
     * Children of a FrameLayout draw in the order they are added, so the error view covers the
     * content and the bar sits on top of both. Only the content has a bottom margin of the bar
     * height, so the page never runs under the bar.
     */
    private void initView() throws IOException {

        FrameLayout fl_main = new FrameLayout(mCx);// 整个 WebView 最外层的布局
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, tableBar_h);// 底部留出bar的高度
        // WebView
        View contentView = createContentView();
        fl_main.addView(contentView, lp);

        // 错误界面
        View errorView = creatErrorView();
        fl_main.addView(errorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 底部导航bar
        View tableBar = createTableBar();
        fl_main.addView(tableBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, tableBar_h, Gravity.BOTTOM));

        // Assigned last, so webPage is only set once every child has been built without an
        // exception.
        webPage = fl_main;
    }

    /**
     * The error screen starts invisible; onReceivedError shows it and onPageFinished hides it
     * again. If the asset cannot be read, the white container is still returned, but without the
     * image.
     */
    @SuppressLint("NewApi")
    private View creatErrorView() {

        try {
            mEroView = new FrameLayout(mCx);
            mEroView.setBackgroundColor(Color.parseColor("#ffffff"));
            mEroView.setVisibility(View.INVISIBLE);
            ImageView errorIV = new ImageView(mCx);
            errorIV.setOnClickListener(this);
            errorIV.setTag(ERO_IMAG);
            InputStream openIS = mCx.getAssets().open(
                    String.format(TABEPATH, ERO_IMAG));
            Drawable errorImage = Drawable.createFromStream(openIS, ERO_IMAG);
            openIS.close();
            // API 16 and below use setBackgroundDrawable; newer versions use setBackground.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                errorIV.setBackgroundDrawable(errorImage);
            } else {
                errorIV.setBackground(errorImage);
            }
            mEroView.addView(errorIV, new FrameLayout.LayoutParams(
                    tableBar_h * 4, tableBar_h * 4, Gravity.CENTER));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mEroView;
    }

    /**
     * Each button has width 0 and weight 4, so the four buttons split the bar width equally.
     * Unlike the error view, an asset failure here is thrown on to initView.
     */
    @SuppressLint("NewApi")
    private View createTableBar() throws IOException {
        LinearLayout llTable = new LinearLayout(mCx);
        llTable.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < iconsName.length; i++) {
            FrameLayout fl_single = new FrameLayout(mCx);
            fl_single.setTag(iconsName[i]);
            StateListDrawable sl = DrawableUtils.createSelector(Color.rgb(248,
                    247, 247), Color.rgb(226, 226, 226));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                fl_single.setBackgroundDrawable(sl);
            } else {
                fl_single.setBackground(sl);
            }
            fl_single.setOnClickListener(this);
            fl_single.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 4));

            llTable.addView(fl_single);

            ImageView iv = new ImageView(mCx);

            InputStream is = mCx.getAssets().open(
                    String.format(TABEPATH, iconsName[i]));
            Drawable openDr = Drawable.createFromStream(is, iconsName[i]);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                iv.setBackgroundDrawable(openDr);
            } else {
                iv.setBackground(openDr);
            }
            fl_single.addView(iv, new FrameLayout.LayoutParams(
                    (int) (tableBar_h * 0.5), (int) (tableBar_h * 0.5),
                    Gravity.CENTER));

            // Draws a 1 px divider on the right edge of every button except the last, at 80% of
            // the bar height.
            if (i != iconsName.length - 1) {
                // 最后一个icon不需要分割线
                View divider = new View(mCx);
                divider.setBackgroundColor(Color.parseColor("#d5d4d4"));
                fl_single.addView(divider, new FrameLayout.LayoutParams(1,
                        (int) (tableBar_h * 0.8), Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT));// 分割线
            }

        }
        return llTable;
    }

    private View createContentView() {
        FrameLayout fl_wlContent = new FrameLayout(mCx);

        mWebView = new WebView(mCx);
        mWebView.setInitialScale(0);// 缩放至屏幕的大小
        initWebView(mCx, mWebView, new WebViewClient() {

            // Set to 200 when a page starts and to the error code when loading fails, so
            // onPageFinished can tell whether the load that just ended failed.
            private int eroCode;

            // Returning true stops the WebView from loading the URL itself. tel: and sms: URLs
            // open the dialer or messaging app and return true. Other non-http schemes also return
            // true and are not loaded. For http(s), only tapped links return true; redirects and
            // every other hit type return false, so the WebView loads them. Example: "tel:123"
            // opens the dialer, while an https URL reached by a 302 has UNKNOWN_TYPE and returns
            // false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean canOverladUrl = true;
                HjAdLogUtils.i("shouldOverrideUrlLoading   :   " + url);
                if (url.startsWith("tel:")) {
                    // 手动启动拨号界面
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    if (mCx != null) {
                        mCx.startActivity(intent);
                    }
                } else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
                    // 手动启动短信界面
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (mCx != null) {
                        mCx.startActivity(intent);
                    }
                } else if (url.startsWith("http://")
                        || url.startsWith("https://")) {
                    try {
                        // The hit test describes the element the user last touched, which is how a
                        // tapped link is told apart from a redirect.
                        WebView.HitTestResult hitTestResult = view.getHitTestResult();
                        int type = hitTestResult.getType();
                        // SRC_ANCHOR_TYPE is a tapped link. It is loaded here by hand and true is
                        // returned, so the WebView does not load it a second time.
                        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            // 超链接类型
                            HjAdLogUtils.d("shouldOverrideUrlLoading    超链     ：   "
                                    + url);
                            view.loadUrl(url);
                        } else if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                            // 302类型
                            HjAdLogUtils.d("shouldOverrideUrlLoading     302    ：   "
                                    + url);
                            canOverladUrl = false;
                        } else {
                            canOverladUrl = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        canOverladUrl = false;
                    }

                }
                return canOverladUrl;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                HjAdLogUtils.d("onPageStarted     页面开始加载    ：   " + url);
                eroCode = 200;
                if (pageStateListener != null) {
                    pageStateListener.onWebStartLoad();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                HjAdLogUtils.d("onPageFinished     页面加载完成    ：   " + url);
                // After an error, eroCode still holds that error code, so the error screen stays
                // visible even though the page reports that it finished.
                if (eroCode == 200) {
                    // 防止页面加载过慢,onError执行后才调用onFinish的情况
                    mEroView.setVisibility(View.INVISIBLE);
                }
                if (pageStateListener != null) {
                    pageStateListener.onWebLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                eroCode = errorCode;

                mEroView.setVisibility(View.VISIBLE);// 显示全屏错误界面

                HjAdLogUtils.i("onReceivedError() \n errorCode:" + errorCode
                        + "\n description" + description + "\n failingUrl"
                        + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书验证失败时不继续加载
            }
        }, new WebChromeClient() {
            // Last progress value shown on the bar; reset to 0 when a load completes, so the next
            // page's increments are measured from zero.
            private int curProgress;

            // The first callback below 100 only creates the strip and adds it to the top of
            // webPage, without setting a value. Later callbacks update the strip only when
            // progress has risen by more than 4 since the last shown value. Example: with 10
            // shown, 14 is skipped and 15 is shown.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                HjAdLogUtils.i("newProgress:" + newProgress);

                // At 100, hiding the strip and resetting it keeps a finished page free of a full
                // bar until the next load reports progress.
                if (newProgress > 99) {
                    // 加载完成
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(curProgress = 0);
                    }
                    return;
                }
                if (progressBar == null) {
                    progressBar = new ProgressBar(mCx, null,
                            android.R.attr.progressBarStyleHorizontal);
                    ClipDrawable drawable = new ClipDrawable(new ColorDrawable(
                            Color.parseColor("#ff8800")), Gravity.LEFT,
                            ClipDrawable.HORIZONTAL);

                    progressBar.setProgressDrawable(drawable);
                    webPage.addView(progressBar, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, tableBar_h / 15,
                            Gravity.TOP));
                } else {
                    if (newProgress - curProgress > 4) {
                        // 进度变化不超过4时不更新界面
                        progressBar.setProgress(curProgress = newProgress);// 设置进度
                        progressBar.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            // URL and length of the most recent download started from this WebView, kept so that a
            // repeated request can open the installed app instead of downloading again.
            AppInfo appInfo;

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                // Requests with an empty URL or a non-positive content length are ignored.
                if (!TextUtils.isEmpty(url) && contentLength > 0) {
                    // downloadingUrls holds URLs whose download is running. The item listener removes the
                    // URL on stop, error or completion.
                    if (!downloadingUrls.contains(url)) {
                        // 若这次下载的url与上次下载的url相同,则不再下载,已安装时打开app
                        if (appInfo != null && url.equals(appInfo.getDownloadUrl())) {
                            String packageName = appInfo.getPackageName();
                            // 打开安装好的app
                            if (DownloadManager.isAppInstalled(packageName)) {
                                DownloadManager.open(packageName);
                                HjAdLogUtils.i("WebView 打开 已安装 app--->"
                                        + packageName);
                            }
                        } else {
                            // 该url不存在下载池,执行下载
                            downloadingUrls.add(url);
                            // The URL is added to downloadingUrls before the download starts, so a
                            // repeated tap during the download meets the toast branch.
                            HjDownLoadManager.getInstance(mCx).downloadWithShow(
                                    createDownloadItem(url));
                            appInfo = new AppInfo(url, contentLength);
                        }
                    } else {
                        // 该url存在下载池,表示正在下载并弹出toast提示
                        HjUIUtils.showToastSafe("正在下载...");
                    }

                }

            }
        });

        fl_wlContent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return fl_wlContent;
    }

    /**
     * The file name is the MD5 of the URL, so the same URL always maps to the same name. The
     * trimmed URL is sent for download, but the listener removes the untrimmed url, which is the
     * exact string onDownloadStart added to downloadingUrls. The listener clears the entry on
     * stop, error or completion; the other callbacks do nothing.
     */
    public HjDownloadItem createDownloadItem(final String url) {
        HjDownloadItem item = new HjDownloadItem();
        item.setName(KeyUtil.getMD5(url));
        item.setDownLoadUrl(url.trim());
        item.setListener(new HjDownloadStateListener() {

            @Override
            public void onDownloadState(String message) {
            }

            @Override
            public void onDownloadStop(HjDownloadItem mDowndItem) {
                downloadingUrls.remove(url);
            }

            @Override
            public void onDownloadStart(HjDownloadItem mDowndItem) {
            }

            @Override
            public void onDownloadError(HjDownloadItem mDowndItem,
                                        int errorCode, String message) {
                downloadingUrls.remove(url);
            }

            @Override
            public void onDownloading(HjDownloadItem mDowndItem) {

            }

            @Override
            public void onDownloaded(HjDownloadItem mDowndItem) {
                downloadingUrls.remove(url);
            }

            @Override
            public void onInstalled(HjDownloadItem mDowndItem) {
            }

            @Override
            public void onOpened(HjDownloadItem mDowndItem) {
            }
        });

        return item;
    }

    /**
     * Null or empty URLs are ignored. History is cleared before the load, so the back button
     * cannot return to pages left over from an earlier load.
     */
    void loadUrl(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.clearHistory();
            mWebView.loadUrl(url);
        }
    }

    /**
     * Each bar button and the error image carries a String tag, and this method dispatches on it.
     * The close button only notifies the listener; closing the page is left to the listener.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (iconsName[0].equals(tag)) {
            goback();
        } else if (iconsName[1].equals(tag)) {
            goForward();
        } else if (iconsName[2].equals(tag) || ERO_IMAG.equals(tag)) {
            reload();
        } else if (iconsName[3].equals(tag)) {
            if (pageStateListener != null) {
                pageStateListener.onCloseBtnClick();
            }
        }
    }

    void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Returns true only when there was forward history and the WebView moved forward.
     */
    private boolean goForward() {
        boolean isHandler = false;
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
            isHandler = true;
        }
        return isHandler;
    }

    /**
     * Returns true only when the WebView had back history and went back, so a caller can tell
     * whether the back step was used up here.
     */
    boolean goback() {
        boolean isHandler = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            isHandler = true;
        }
        return isHandler;
    }

    /**
     * Resumes the JavaScript timers paused in onPause; WebView.onResume exists only from API 11.
     */
    void onResume() {
        if (mWebView != null) {
            mWebView.resumeTimers();// 恢复网页定时器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onResume();// api11.恢复WebView
            }
        }

    }

    /**
     * Besides pausing timers and the WebView, this clears the WebView cache, including files on
     * disk, each time the page is paused.
     */
    void onPause() {
        if (mWebView != null) {
            mWebView.pauseTimers();// 暂停网页定时器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onPause();// api11.暂停WebView
            }
            mWebView.clearCache(true);
        }
    }

    /**
     * The listener gets onCloseBtnClick first, the same callback the close button sends, and only
     * then is the WebView destroyed.
     */
    void destroy() {
        if (pageStateListener != null) {
            pageStateListener.onCloseBtnClick();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Static, so any WebView can be set up the same way; null clients are skipped rather than
     * installed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(Context mContext, WebView mWebview,
                                   WebViewClient client, WebChromeClient chromeClient) {
        WebSettings settings = mWebview.getSettings();

        settings.setSupportZoom(true); // 是否支持缩放
        settings.setJavaScriptEnabled(true);// 是否支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);// 是否启用内置缩放控制
        settings.setUseWideViewPort(true); // 支持viewport
        settings.setLoadWithOverviewMode(true);

        // Remote content debugging is switched on only on API 19 and up, and only when the app is
        // built as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

            WebView.setWebContentsDebuggingEnabled(true);

        }
        settings.setDomStorageEnabled(true);
        // The app cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes and kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        settings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        DisplayMetrics de = new DisplayMetrics();
        WindowManager wm = (WindowManager) mWebview.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(de);
        // Default zoom is chosen by exact screen density. High, extra-high and TV densities get
        // FAR, medium gets MEDIUM and low gets CLOSE. Any other density, such as 480, leaves the
        // default zoom as it is.
        int densityDpi = de.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) { // 240
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) { // 160
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) { // 120
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) { // 320
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) { // 213
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        if (client != null) {
            mWebview.setWebViewClient(client);
        }
        if (chromeClient != null) {
            mWebview.setWebChromeClient(chromeClient);
        }
        // Both scrollbars are hidden; the page still scrolls.
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);

    }

    private void reportDownloadState(int type, String message) {
        if (pageStateListener != null) {
            pageStateListener.onDownLoadChange(type, message);
        }

    }

    /**
     * Callbacks the hosting screen implements: load start and finish, the close request (also sent
     * from destroy) and download changes.
     */
    interface BrowserPageStateListener {
        void onWebStartLoad();

        void onWebLoadFinish();

        void onCloseBtnClick();

        void onDownLoadChange(int state, String fileName);
    }

}
