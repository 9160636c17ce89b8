/*
 * Runs a full-screen splash ad on top of the hosting Activity and then moves the user on to a
 * target screen. onStart arms a fallback close timer; onAdViewShow attaches the ad view, cancels
 * that timer and starts either a fixed close delay or a per-second countdown. Both paths end in
 * CloseTask, which calls closeView, and onAdClose then starts the target Activity or just removes
 * the ad. The isloop flag makes that jump happen at most once, and click-state callbacks can pause
 * or shorten the pending close.
 */
package com.zendalia.sdk.ad.ssp_sdk.normalAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.listeners.ClickAdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

public class HjSplashAd extends AbsHjAdNormal implements ClickAdStateChangListener{
	private boolean isJumpTargetWhenFail = true;//展示失败是否直接跳转下一页
	/**
	 * Stored in seconds, while the setter takes milliseconds; also decremented live by the
	 * countdown.
	 */
	private long showAdTime = 3;//展示时间长度
	private long autoCloseTime = 3 * 1000;//自动关闭时间长度
	/**
	 * Set once onAdClose has jumped or removed the ad; later shows and closes skip their work.
	 */
	private boolean isloop;//标记是否要关闭了
	/**
	 * A single shared instance, so each removeCallbacks cancels whichever close is pending.
	 */
	private CloseTask closeTask = new CloseTask();
	private DownCountTask downCountTask = new DownCountTask();
	Intent loopIntent;
	private long startTime;
	private boolean isShowcCountDown;
	private int enterAnim = android.R.anim.fade_in, exitAnim = android.R.anim.fade_out;

	public HjSplashAd(Activity context, Class loop, String adId) {
		super(context, adId);
		adType = ConstantPool.AdType.SPLASH;
		if (loop != null) {
			loopIntent = new Intent(this.context, loop);
		}
		
		clickChangeListener = this;
	}

	/**
	 * 设置展示失败后的跳转实例
	 * @param intent
	 */
	public void setIntent(Intent intent) {
		loopIntent = intent;
	}

	/**
	 * 是否展示展示失败后直接跳转(默认跳转)
	 * @param b
	 */
	public void setIsJumpTargetWhenFail(boolean b) {
		isJumpTargetWhenFail = b;
	}

	/**
	 * 自动关闭时间(默认3秒,最少3秒)
	 * @param time
	 */
	public void setAutoCloseTime(long time) {
		// Clamps short values up, e.g. 1000 becomes 3000.
		time = Math.max(time, 3*1000);
		autoCloseTime = time;
	}

	/**
	 * 设置广告显示总时长
	 * @param time
	 */
	public void setShowAdTime(long time) {
		// Both bounds are exclusive, so 3000 is ignored and 5000 becomes 5 seconds; values outside
		// the range keep the previous setting.
		if (time > 3*1000 && time < 100*1000) {//3 秒 到100秒
			showAdTime = time / 1000;
		}
	}
	/**
	 * 是否现实广告倒计时，默认3秒
	 */
	public void showCountDown(boolean isShow){
		isShowcCountDown = isShow;
	}
	
	/**
	 * 设置进入动画和退出动画，默认是淡入淡出
	 * @param enterAnim
	 * @param exitAnim
	 */
	public void setCATransition(int enterAnim,int exitAnim){
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	@Override
	public void onStart() {
		startTime = System.currentTimeMillis();
		// Fallback close if no ad is shown in time; the close type is whatever was last set, zero
		// before any.
		HjUIUtils.postDelayed(closeTask, autoCloseTime);
	}

	@Override
	public void onAdError(final String errorMsg, final int errorCode) {
		HjUIUtils.removeCallbacks(closeTask);
		// Reports the error only after the remaining auto-close time, capped at 2 seconds: with a
		// 3000 ms limit, an error at 1200 ms waits 1800 ms, one at 500 ms waits 2000 ms.
		HjUIUtils.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				HjSplashAd.super.onAdError(errorMsg, errorCode);
			}
		}, Math.min(getDelayTime(), 2000));
	}

	@Override
	protected void onAdViewShow() {
		if (!isloop) {
			HjSplashAdView splashAdView = getAdView();
			// 添加广告view
			if (splashAdView.getParent() == null && context instanceof Activity) {
				ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
				content.addView(splashAdView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// 启动关闭任务
			HjUIUtils.removeCallbacks(closeTask);
			// With the countdown, the first tick comes after 1.5 s and the ad closes about 1.5 s
			// plus showAdTime seconds after showing.
			if(isShowcCountDown)
				HjUIUtils.postDelayed(downCountTask, 1500);
			else
				HjUIUtils.postDelayed(closeTask.setCloseType(ConstantPool.CloseType.AUTO), showAdTime * 1000);
		}
		super.onAdViewShow();
	}
	
	@Override
	protected void onAdClose(int closeType) {
		if (isJumpTargetWhenFail && !isloop){//尚未跳转过
			if (loopIntent != null && context instanceof Activity) {
				Activity activity = (Activity) context;
				// If the current Activity already is the target class, a new instance is not
				// started.
				if (loopIntent.getComponent() != null && TextUtils.equals(activity.getClass().getName(),
						loopIntent.getComponent().getClassName())) {// 当前已是要跳转的activity时只移除自身，否则调用startactivity
					removeSelf();
				} else {
					activity.startActivity(loopIntent);
					activity.finish();
					// Applies the fade or custom animation to the transition started just above.
					activity.overridePendingTransition(enterAnim, exitAnim);
				}
			} else{
				removeSelf();
			}
			isloop = true;
		}
	}

	private long getDelayTime() {
		long delayTime = System.currentTimeMillis() - startTime;
		// Example: 2000 ms elapsed of a 3000 ms limit gives 1000; past the limit it falls back to
		// 500.
		if (delayTime < autoCloseTime)
			return autoCloseTime - delayTime;
		else
			return 500;
	}

	private class CloseTask implements Runnable {
		private int closeType;

		public Runnable setCloseType(int type){
			closeType = type;
			return this;
		}

		@Override
		public void run() {
			HjSplashAd.super.closeView(closeType);
			// Stops the countdown so it no longer ticks or redraws after the close.
			HjUIUtils.removeCallbacks(downCountTask);
		}
	}
	
	private class DownCountTask implements Runnable {
		/**
		 * Captures showAdTime as it was when this task was created, to restore it after closing.
		 */
		long timeCache = showAdTime;
		@Override
		public void run() {
			if (!isDismiss) {
				// Each tick lowers the number drawn by drawView, e.g. 3, 2, 1, 0, then -1 triggers
				// the close.
				showAdTime--;
				if (showAdTime < 0) {
					closeTask.setCloseType(ConstantPool.CloseType.AUTO);
					closeTask.run();
					showAdTime = timeCache;
				} else {
					getAdView().innerView.getView().invalidate();
					HjUIUtils.postDelayed(this, 1000);
				}
			}
		}
	}
	
	
	@Override
	public HjSplashAdView getAdView() {
		return (HjSplashAdView) super.getAdView();
	}

	public final class HjSplashAdView extends AbsHjAdView {
		public HjSplashAdView(Context context) {
			super(context);
			screenSizes = HjUIUtils.getScreenSize(false);
		}

		@Override
		protected void drawView(Canvas canvas) {
			/* draw close info */
			drawCloseView(canvas, getSmartSize(24),CLO_TEXT+" "+(isShowcCountDown?showAdTime:""), getSmartSize(10));
			drawLogo(canvas, 1.5f);
		}

		@Override
		public int[] getViewSize() {
			// Fills the screen size read once in the constructor.
			return new int[]{screenSizes[0],screenSizes[1]};
		}
	}

	@Override
	protected AbsHjAdView creatAdView(Context con) {
		return new HjSplashAdView(con);
	}

	@Override
	public void onClickAdStateChang(int prompt_status_code) {
		switch (prompt_status_code) {
		// 暂停广告
		case 1:
		case 32:
			// Stops both timers so the ad stays until a later state change reschedules a close.
			HjUIUtils.removeCallbacks(closeTask);
			HjUIUtils.removeCallbacks(downCountTask);
			break;
			// 延迟关闭广告
		case 2:
		case 33:
		case 34:
			HjUIUtils.removeCallbacks(closeTask);
			// Replaces any pending close with an auto close half a second later.
			HjUIUtils.postDelayed(closeTask.setCloseType(ConstantPool.CloseType.AUTO), 500);
			break;
		default:
			break;
		}
	}
}
