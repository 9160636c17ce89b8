/*
 * Builds the in-app browser UI in code: a WebView filling a FrameLayout, a hidden error overlay
 * above it, and a bottom toolbar with back, forward, refresh and close buttons. ProgressClient
 * later adds a progress bar at the top. PageClient, ProgressClient, DownloadStarter and
 * DownloadCallback read and write the package-private fields directly. Page events, download
 * reports and close requests all leave through the host's BrowserCallback. The host calls
 * loadUrl() only after getView() returns non-null, forwards pause and resume, and calls destroy()
 * at the end.
 */
package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.UiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BrowserView implements OnClickListener {
    Context context;
    BrowserCallback callback;

    /**
     * The order matters: onClick reads index 0 as back, 1 as forward, 2 as refresh and 3 as close.
     * Each tag also names its icon asset, so the text, including "refesh", must match a file name.
     */
    private static final String[] navTags = {"back", "forward", "refesh", "close" };
    /**
     * The toolbar is 14% of the first value from DisplayUtils.getScreenSize; for example 1080 ×
     * 0.14 gives 151 pixels. Other sizes in the layout are derived from this value.
     */
    int toolbarHeight;
    /**
     * root is assigned only after the whole layout is built, so it stays null when building
     * failed, and getView() then returns null.
     */
    ViewGroup root;

    /**
     * Created lazily by ProgressClient on the first progress event below 100.
     */
    ProgressBar progressBar;
    ViewGroup errorView;
    private WebView webView;
    /**
     * Holds the URLs of downloads in progress. DownloadStarter adds to it to avoid duplicate
     * downloads, and DownloadCallback removes entries on error or completion.
     */
    ArrayList<String> activeDownloads = new ArrayList<String>();

    BrowserView(Context context, BrowserCallback callback) {
        int portraitWidth = DisplayUtils.getScreenSize(context, true)[0];
        toolbarHeight = (int) (portraitWidth * 0.14);
        this.callback = callback;
        try {
            this.context = context;
            // buildLayout() throws when a toolbar icon asset cannot be opened. That exception is
            // printed here, leaving root null.
            buildLayout();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status codes come from DownloadCallback: 3 downloaded, 4 installed, 5 app opened.
     */
    final void report(int status, String packageName) {
        if (callback != null) {
            callback.report(status, packageName);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(Context context, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient) {
        WebSettings setting = webView.getSettings();
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        // The app cache is limited to 5 × 1024 × 1024 = 5,242,880 bytes and stored under the app's
        // cache directory.
        setting.setAppCacheMaxSize(5 * 1024 * 1024);
        setting.setAppCachePath(context.getCacheDir().getAbsolutePath());
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) webView.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The default zoom is chosen by exact density bucket: high, extra-high and TV map to FAR,
        // medium to MEDIUM, and low to CLOSE. Any other density, such as xxhigh, keeps the WebView
        // default.
        int density = dm.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            setting.setDefaultZoom(ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            setting.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            setting.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            setting.setDefaultZoom(ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            setting.setDefaultZoom(ZoomDensity.FAR);
        }

        // Either client may be null, in which case the WebView keeps its current one.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.setHorizontalScrollBarEnabled(false); // 水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
    }

    private void buildLayout() throws IOException {
        // Views are stacked in insertion order: the page at the bottom, the error overlay over it,
        // and the toolbar on top. The progress bar is added above all of them later.
        FrameLayout root = new FrameLayout(context);

        View webpage = buildWebView();
        root.addView(webpage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        View errorView = buildErrorView();

        root.addView(errorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        View toolbar = buildToolbar();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                toolbarHeight, Gravity.BOTTOM);
        root.addView(toolbar, params);

        this.root = root;
    }

    @SuppressLint({"NewApi"})
    private View buildErrorView() {
        try {
            errorView = new FrameLayout(context);
            errorView.setBackgroundColor(Color.parseColor("#ffffff"));
            errorView.setVisibility(View.INVISIBLE);

            final String tag = "hj_error";

            ImageView refresh = new ImageView(context);
            refresh.setOnClickListener(this);
            refresh.setTag(tag);
            Drawable drawable = loadAssetDrawable(tag);
            // Up to API 16 the deprecated setBackgroundDrawable is used; newer platforms use
            // setBackground.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                refresh.setBackgroundDrawable(drawable);
            } else {
                refresh.setBackground(drawable);
            }

            int width = toolbarHeight * 4;
            int height = width;
            errorView.addView(
                    refresh,
                    new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

        } catch (IOException e) {
            e.printStackTrace();
        }

        return errorView;
    }

    @SuppressLint("NewApi")
    private View buildToolbar() throws IOException {
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        // Each button is a wrapper with a pressed-state background and a click listener,
        // containing a centred icon. Every button except the last also gets a separator.
        for (int i = 0; i < navTags.length; i++) {
            FrameLayout.LayoutParams params;
            FrameLayout navWrapper = new FrameLayout(context);
            navWrapper.setTag(navTags[i]);
            StateListDrawable drawable = UiUtils.createStateDrawable(Color.rgb(248, 247, 247),
                    Color.rgb(226, 226, 226));

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                navWrapper.setBackgroundDrawable(drawable);
            } else {
                navWrapper.setBackground(drawable);
            }

            navWrapper.setOnClickListener(this);
            // A width of 0 with the same weight on each of the four wrappers splits the toolbar
            // into equal quarters. The weight value only matters relative to the others.
            LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 4);
            navWrapper.setLayoutParams(navParams);

            toolbar.addView(navWrapper);

            ImageView iconView = new ImageView(context);

            Drawable icon = loadAssetDrawable(navTags[i]);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setBackgroundDrawable(icon);
            } else {
                iconView.setBackground(icon);
            }

            // Icons are half the toolbar height, e.g. 151 × 0.5 gives 75 pixels.
            int width = (int) (toolbarHeight * 0.5);
            int height = width;
            navWrapper.addView(iconView,
                    new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

            // A 1-pixel divider, 80% of the toolbar height, sits at the right edge of every
            // wrapper but the last.
            if (i != navTags.length - 1) {
                View separator = new View(context);
                separator.setBackgroundColor(Color.parseColor("#d5d4d4"));
                int verticalWidth = 1;
                params = new FrameLayout.LayoutParams(verticalWidth,
                        (int) (toolbarHeight * 0.8), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                navWrapper.addView(separator, params);
            }
        }
        return toolbar;
    }

    private View buildWebView() {
        FrameLayout layout = new FrameLayout(context);

        WebView webView = new WebView(context);
        // A scale of 0 leaves the initial scale to the WebView, which works with the wide viewport
        // and overview mode set in configureWebView.
        webView.setInitialScale(0);
        this.webView = webView;
        configureWebView(context, webView, new PageClient(this), new ProgressClient(this));

        // Download links are handed to DownloadStarter instead of being loaded as pages.
        webView.setDownloadListener(new DownloadStarter(this));
        layout.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Returns true only when there was forward history and the view moved forward.
     */
    private boolean tryGoForward() {
        boolean handle = webView != null && webView.canGoForward();
        if (handle) {
            webView.goForward();
        }
        return handle;
    }

    View getView() {
        return root;
    }

    void loadUrl(String url) {
        // A null WebView or an empty URL makes this a no-op.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.clearHistory();
            webView.loadUrl(url);
        }
    }

    void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @SuppressWarnings("deprecation")
    private Drawable loadAssetDrawable(final String tag) throws IOException {
        // Icons are read from assets as gionee_ad/<tag>.png. A missing asset throws IOException to
        // the caller, and the stream is closed even if decoding fails.
        InputStream in = context.getAssets().open(String.format("gionee_ad/%s.png", tag));
        try {
            return Drawable.createFromStream(in, tag);
        } finally {
            in.close();
        }
    }

    /**
     * Returns true only when it actually navigated back. Hosts use false to mean they should close
     * or let Back through.
     */
    boolean tryGoBack() {

        boolean handle = webView != null && webView.canGoBack();
        if (handle) {
            webView.goBack();
        }
        return handle;
    }

    void resume() {
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    void pause() {
        if (webView != null) {
            // pauseTimers() pauses JavaScript timers for every WebView in the process, which is
            // why resume() calls resumeTimers(). The cache, including disk files, is cleared on
            // each pause.
            webView.pauseTimers();
            webView.onPause();
            webView.clearCache(true);
        }
    }

    void destroy() {
        if (callback != null) {
            // The host is asked to close before the WebView is destroyed. The dialog ignores this
            // when already dismissed, and the activity finishes only if it is not already
            // finishing.
            callback.close();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view here carries a String tag, from navTags or "hj_error".
        String tag = (String) v.getTag();
        if (navTags[0].equals(tag)) {// back
            tryGoBack();
        } else if (navTags[1].equals(tag)) {// forward
            tryGoForward();
        } else if (navTags[2].equals(tag) || "hj_error".equals(tag)) {// refresh
            reload();
        } else if (navTags[3].equals(tag)) {// close
            if (callback != null) {
                callback.close();
            }
        }
    }
}
