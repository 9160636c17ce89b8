/*
 * Full-screen splash ad laid over an activity's content; it closes itself on timers and can move
 * on to a target activity. onRequestStart arms finishTask for the display duration, and onShow
 * attaches the view and re-arms either the countdown or a close. Progress states cancel these
 * timers or shorten them. onError waits for the remaining display time, capped at two seconds,
 * before the base handles it. A close either launches the target and finishes the current activity
 * or removes the view, and the finished flag lets it happen at most once.
 */
package com.obtatec.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

public class SplashAd extends AdBase implements ProgressListener {
    private long startTime;
    private long displayDurationMs;
    Intent launchIntent;
    private boolean canSkip;
    private boolean finished;
    private int enterAnim = android.R.anim.fade_in;
    private int exitAnim = android.R.anim.fade_out;

    SplashCloseTask finishTask;
    long countdownSeconds;
    SplashCountdownTask countdownTask;

    boolean showCountdown;


    public SplashAd(Activity activity, Class activityClass, String slotId) {
        super(activity, slotId);
        finishTask = new SplashCloseTask(this);
        countdownSeconds = 3L;
        displayDurationMs = 3000L;
        // Created after countdownSeconds is set, because its constructor copies that value as its
        // reset point; built earlier, it would copy 0.
        countdownTask = new SplashCountdownTask(this);
        canSkip = true;
        adType = AdType.SPLASH;
        if (activityClass != null)
            launchIntent = new Intent(context, activityClass);
        // Receives its own progress events.
        progressListener = this;
    }


    @Override
    public AdViewBase getView() {
        return getSplashView();
    }


    public SplashView getSplashView() {
        // The cast holds because createView always returns a SplashView.
        return (SplashView) super.getView();
    }

    @Override
    protected AdViewBase createView(Context context) {
        return new SplashView(this, context);
    }

    @Override
    protected void onClose(int reason) {
        // With canSkip false every close request is ignored, including the ones the timers send.
        if (!canSkip || finished) {
            return;
        }

        if (launchIntent != null && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            // Relaunching is skipped when the target is the current activity, so the code falls
            // through to removing the view.
            if (!TextUtils.equals(activity.getClass().getName(), launchIntent.getComponent().getClassName())) {
                activity.startActivity(launchIntent);
                activity.finish();
                // Called right after finish to set the fade-in and fade-out transition.
                activity.overridePendingTransition(enterAnim, exitAnim);
                finished = true;
                return;
            }

        }
        removeSelf();
        finished = true;
    }


    /**
     * 设置广告的显示时长（单位ms），缺省和最少为3000ms。
     */
    public void setDisplayDuration(long duration) {
        // For example, 1000 becomes 3000 and 5000 stays 5000.
        displayDurationMs = Math.max(duration, 3000L);
    }


    @Override
    public void onError(final String errorMsg, final int errorCode) {
        // Cancels the pending close before the delayed error delivery is posted.
        DisplayUtils.removeCallbacks(finishTask);


        DisplayUtils.postDelayed(new Runnable() {
            public void run() {
                SplashAd.super.onError(errorMsg, errorCode);
            }
        }, Math.min(computeRemainingDelay(), 2000L));
    }


    /**
     * Before onRequestStart sets startTime it is 0, so the elapsed time is huge and this returns 500.
     */
    private long computeRemainingDelay() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < displayDurationMs) {
            return displayDurationMs - elapsed;
        }
        return 500L;
    }


    public void setCanSkip(boolean flag) {
        canSkip = flag;
    }

    @Override
    public void onProgress(int state) {
        switch (state) {
            default:
                break;
            // States 1 and 32 cancel both timers; states 2, 33 and 34 replace the pending close
            // with one 500 ms later using code 0.
            case 1:
            case 32:
                DisplayUtils.removeCallbacks(finishTask);
                DisplayUtils.removeCallbacks(countdownTask);
                break;
            case 2:
            case 33:
            case 34:
                DisplayUtils.removeCallbacks(finishTask);
                DisplayUtils.postDelayed(finishTask.withCode(0), 500L);
                break;
        }
    }

    public void setShowCountdown(boolean flag) {
        showCountdown = flag;
    }

    @Override
    public void onRequestStart() {
        startTime = System.currentTimeMillis();
        // If nothing re-arms it first, finishTask closes the ad after displayDurationMs with its
        // stored code, which is 0 until withCode sets another.
        DisplayUtils.postDelayed(finishTask, displayDurationMs);
    }

    @Override
    protected void onShow() {
        if (!finished) {
            SplashView splashView = getSplashView();
            // Added full size to the activity's content root, only if not already attached.
            if (splashView.getParent() == null && (context instanceof Activity)) {
                ViewGroup contentViewGroup = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                contentViewGroup.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Drops the close armed at request time before the show-time timer is armed.
            DisplayUtils.removeCallbacks(finishTask);
            // The countdown starts 1.5 s later and then ticks every second; without it the ad
            // closes after countdownSeconds, 3 s by default.
            if (showCountdown)
                DisplayUtils.postDelayed(countdownTask, 1500L);
            else
                DisplayUtils.postDelayed(finishTask.withCode(0), countdownSeconds * 1000L);
        }
        // The base onShow runs even when the ad has already finished.
        super.onShow();
    }

}
