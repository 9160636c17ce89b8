package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

/**
 * Shows load progress as a thin orange bar at the top of the browser. The first event below 100
 * creates the bar and adds it to BrowserView's root, one fifteenth of the toolbar height tall (151
 * / 15 = 10 pixels). Later events update the bar only after progress has advanced by more than 4.
 * Reaching 100 hides the bar and resets the stored value to 0.
 */
class ProgressClient extends WebChromeClient {
    final BrowserView owner;
    private int progress;

    ProgressClient(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AdLog.info("newProgress:" + newProgress);
        // Progress runs from 0 to 100, so this branch means the page is fully loaded.
        if (newProgress > 99) {
            if (owner.progressBar != null) {
                owner.progressBar.setVisibility(View.INVISIBLE);
                owner.progressBar.setProgress(progress = 0);
            }
        } else if (owner.progressBar == null) {
            // Creating the bar uses up this event without setting any progress. The bar shows
            // empty until a later event passes the step check.
            owner.progressBar = new ProgressBar(owner.context, null,
                    android.R.attr.progressBarStyleHorizontal);

            ClipDrawable drawable = new ClipDrawable(
                    new ColorDrawable(Color.parseColor("#ff8800")), Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);

            owner.progressBar.setProgressDrawable(drawable);

            owner.root.addView(owner.progressBar, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, owner.toolbarHeight / 15, Gravity.TOP));
        } else {
            // 若进度前进超过4,则更新进度条
            int delta = newProgress - progress;
            // For example, with 10 stored, 14 gives a delta of 4 and is skipped, while 15 gives 5,
            // so 15 is set and the bar is shown again.
            if (delta > 4) {
                owner.progressBar.setProgress((progress = newProgress));
                owner.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
