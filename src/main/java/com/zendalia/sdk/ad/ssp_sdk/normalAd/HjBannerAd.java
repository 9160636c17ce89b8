/*
 * Full-width banner that rotates. Attaching its view starts a request, and each display tracker or
 * reloadable error schedules a recycle task that frees this ad's sAdIds entry and requests again.
 * Click state changes pause or resume rotation, and detaching cancels it.
 */
package com.zendalia.sdk.ad.ssp_sdk.normalAd;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.listeners.ClickAdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.listeners.TrackerTaskListener;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

/** 
 * Description: 普通充满屏幕宽度的banner广告
 */ 
public class HjBannerAd extends AbsHjAdNormal implements TrackerTaskListener{

	public HjBannerAd(Context mContext, String adId) {
		super(mContext, adId);
		adType = ConstantPool.AdType.BANNER;
		adController.setTrackerTaskListener(this);
	}

	@Override
	public void onAdError(String errorMsg, int errorCode) {
		if (canReloadAd(errorCode)) {
			if (hjAdInterface != null) {
				hjAdInterface.onAdError(errorMsg, errorCode);
			}
			// For reloadable errors the banner stays up and retries after the controller interval
			// or BANNER_REQUEST_INTERVAL, whichever is longer. Other errors take the base close
			// path.
			HjUIUtils.postDelayed(recycleTask,Math.max(reqadTimeInterval, HjConfig.BANNER_REQUEST_INTERVAL));
			adController.reportEro(adInfo, errorMsg+",errorCode:"+errorCode, isShow);
		} else {
			super.onAdError(errorMsg, errorCode);
		}
	}
	
	private boolean canReloadAd(int errorCode){
		return errorCode == 6 ||  errorCode == ConstantPool.EroType.WITHOUT_NET || errorCode == ConstantPool.EroType.LOAD_AD_TIMEOUT
				|| errorCode == ConstantPool.EroType.RENDER_AD_TIMEOUT || errorCode == ConstantPool.EroType.RENDER_FAILE;
	}

	@Override
	public void onTrackersRetrun(AbsHjAd.Ad ad, int trackType,String msg) {
		// 只有展示监播上报之后才进行轮循广告的逻辑
		if (trackType == ConstantPool.TrackerType.DISPALY) {
			// With the default interval, the next request runs after max(60000, 10000) = 60000 ms.
			HjUIUtils.postDelayed(recycleTask,Math.max(reqadTimeInterval, 10*1000));
		}
	}
	
	private Runnable recycleTask = new Runnable() {

		@Override
		public void run() {
			// 轮播的新请求使用本广告自己占用的广告位
			sAdIds.remove(HjBannerAd.this.hashCode());
			requestAd(getAdView().getViewSize());
		}
	};
	
	
	@Override
	protected void onAdClose(int closeType) {
		removeSelf();
	}

	@Override
	protected AbsHjAdView creatAdView(Context mContext) {
		return new HjBannerAdView(mContext);
	}

	@Override
	public HjBannerAdView getAdView() {
		return (HjBannerAdView) super.getAdView();
	}

	public final class HjBannerAdView extends AbsHjAdView implements
			ClickAdStateChangListener {

		HjBannerAdView(Context context) {
			super(context);
			clickChangeListener = this;
		}

		/**
		 * Height is 16% of the screen width; a 1080-wide screen gives 1080 x 172.
		 */
		private static final double SCAL_HEIGHT = 0.16d;

		@Override
		public int[] getViewSize() {
			return new int[] { screenSizes[0],
					(int) (screenSizes[0] * SCAL_HEIGHT) };
		}

		@Override
		protected void drawView(Canvas canvas) {
			drawtext(canvas, getSmartSize(14), AD_TEXT, getSmartSize(4),
					Gravity.LEFT | Gravity.BOTTOM);
			drawCloseView(canvas, getSmartSize(30), null, getSmartSize(8));
			drawLogo(canvas, 1);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// Every attach starts a fresh request once the base has marked the view attached.
			HjBannerAd.this.requestAd(getViewSize());
		}

		@Override
		protected void onDetachedFromWindow() {
			// Cancelled before the base detach so that no rotation runs for a removed view.
			HjUIUtils.removeCallbacks(recycleTask);
			super.onDetachedFromWindow();
		}
		
		@Override
		public void onClickAdStateChang(int state) {
			switch (state) {
			case 1:
			case 16:
				HjUIUtils.removeCallbacks(recycleTask);
				break;
			case 2:
			case 17:
			case 18:
				HjUIUtils.postDelayed(recycleTask, 1000);
				break;
			default:
				break;
			}
		}
	}

}
