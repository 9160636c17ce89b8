/*
 * onCreateView builds the root once and reuses it, stacking the subclass content, a centred
 * ProgressBar and a full-size failure text in a FrameLayout. loadData starts a background Thread
 * that fetches the URL with SimpleHttp.get and passes the body to deliver. deliver parses on that
 * thread and posts to the UI thread either the failure view or the step that sets hasData and
 * calls onDataLoaded. With caching on, a cached body is delivered before the request starts, so
 * the page can receive data twice: once from the cache and once fresh.
 */
package com.zendalia.stategy.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.CommonInfoProducer;

/**
 * A page that shows one request's answer. Subclasses give the view (createContentView), the URL
 * (buildUrl), the parse step (parseResponse, run off the main thread) and the delivery
 * (onDataLoaded, on the main thread); loadData() runs one request, with the common device query
 * appended. The content is wrapped with a loading indicator and a tap-to-retry failure view.
 * A lazy page (the default) loads when refresh() is called, when setAutoLoad(true) was set, or
 * when it is shown to the user (a page of its own, or a pager's page as it becomes the current one);
 * otherwise it loads as soon as its view is made.
 */
public abstract class AbsNetFragment extends BaseFragment {

    /**
     * Kept across view re-creation; onCreateView detaches it from its old parent and returns it
     * again.
     */
    private FrameLayout rootLayout;
    private View loadingView;
    private View failedView;
    private boolean autoLoad;
    /**
     * Set after the first successful delivery. It stops visibility-triggered reloads and skips the
     * cache on later loads. It also lets pull or load-more pages reload without the loading
     * indicator.
     */
    private boolean hasData;

    protected abstract View createContentView();

    protected abstract String buildUrl();

    protected abstract Object parseResponse(String response);

    protected abstract void onDataLoaded(Object data);

    /** Load only on refresh() or auto-load. */
    protected boolean isLazyLoad() {
        return true;
    }

    /** Keep the last answer in MyApplication.getCache() and show it at once next time. */
    protected boolean isCacheEnabled() {
        return false;
    }

    /** The page shows its own pull-to-refresh progress, so reloads don't cover it. */
    protected boolean isPullEnabled() {
        return false;
    }

    /** The page loads further pages itself, so reloads don't cover it. */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /** What refresh() does; by default a new request. */
    protected void refreshData() {
        loadData();
    }

    public void refresh() {
        refreshData();
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The old view tree is reused, so createContentView runs only once per instance and no
        // load starts here.
        if (rootLayout != null) {
            AppUtils.removeFromParent(rootLayout);
            return rootLayout;
        }
        rootLayout = new FrameLayout(inflater.getContext());
        View content = createContentView();
        if (content != null) {
            // Detached first in case a subclass returns a view that already has a parent.
            AppUtils.removeFromParent(content);
            rootLayout.addView(content);
        }
        loadingView = new ProgressBar(inflater.getContext());
        rootLayout.addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView failed = new TextView(inflater.getContext());
        failed.setText("加载失败，点击重试");
        failed.setGravity(Gravity.CENTER);
        failed.setBackgroundColor(Color.WHITE);
        failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        failedView = failed;
        rootLayout.addView(failedView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Both overlays start hidden, so the content shows until a load begins.
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        // A standalone fragment keeps the default visible hint of true and loads here; a lazy
        // pager page that is not current waits for setUserVisibleHint(true).
        if (!isLazyLoad() || autoLoad || getUserVisibleHint()) {
            loadData();
        }
        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists this does nothing, and onCreateView loads later if the hint is
        // still true; after a successful load, swiping back does not request again.
        if (isVisibleToUser && rootLayout != null && !hasData) {
            loadData();
        }
    }

    /** Requests buildUrl() in the background, then hands the parsed answer to onDataLoaded. */
    protected void loadData() {
        // The device query goes only into the request URL; the cache key is the bare buildUrl(),
        // so buildUrl must give the same text on both calls.
        final String url = CommonInfoProducer.getInstance(MyApplication.getAppContext()).buildQuery(buildUrl());
        final String cacheKey = buildUrl();
        // The cached copy shows first, and the network request below still runs and delivers
        // again.
        if (isCacheEnabled() && !hasData && MyApplication.getCache().containsKey(cacheKey)) {
            deliver(MyApplication.getCache().get(cacheKey), null);
        }
        showLoadFailed(false);
        // The spinner shows on a first load, and on every load of a page with neither
        // pull-to-refresh nor load-more; a pull page that already has data reloads without it.
        if (!hasData || !(isPullEnabled() || isLoadMoreEnabled())) {
            setLoading(true);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String body = SimpleHttp.get(url);
                    // The key is passed only when caching is on, so deliver stores the body only
                    // then; the cached-copy delivery above passes null and never stores it again.
                    deliver(body, isCacheEnabled() ? cacheKey : null);
                } catch (Exception e) {
                    // A failed request hides the spinner; the retry view shows only while the
                    // fragment is still added.
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            if (isAdded()) {
                                showLoadFailed(true);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void deliver(String body, final String cacheKey) {
        final String text = body;
        final Object parsed;
        try {
            // Parsing runs on the caller's thread, which is the worker for network answers; only a
            // RuntimeException counts as a parse failure, and then nothing is cached or delivered.
            parsed = parseResponse(body);
        } catch (RuntimeException e) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                    showLoadFailed(true);
                }
            });
            return;
        }
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                // A fragment detached meanwhile gets nothing: no cache write, no hasData and no
                // onDataLoaded.
                if (!isAdded()) return;
                if (cacheKey != null) {
                    // The raw body is cached, not the parsed object, so a cached copy is parsed
                    // again on the next load.
                    MyApplication.getCache().put(cacheKey, text);
                }
                hasData = true;
                onDataLoaded(parsed);
            }
        });
    }

    private void setLoading(boolean loading) {
        // Null before onCreateView, so earlier calls are ignored.
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the failure view over the content; a tap on it loads again. */
    protected void showLoadFailed(boolean failed) {
        if (failedView != null) {
            failedView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }
}
