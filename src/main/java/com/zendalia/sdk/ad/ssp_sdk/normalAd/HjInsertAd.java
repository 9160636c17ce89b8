/*
 * Interstitial ad shown in an AlertDialog owned by the given Activity. loadAd fetches and renders
 * without showing, and showAd on the UI thread shows a ready ad and puts its view into the dialog.
 * Dismissing the dialog closes the ad through the base close path. Each showAd consumes readiness,
 * so another loadAd is needed before the next show.
 */
package com.zendalia.sdk.ad.ssp_sdk.normalAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Gravity;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjInsertAdListener;

public class HjInsertAd extends AbsHjAdNormal {

	private AlertDialog adDialog;
	private Activity mActivity;
	
	public HjInsertAd(Activity mActivity, String adId) {
		super(mActivity, adId);
		this.adType = ConstantPool.AdType.INSERT;
		this.mActivity = mActivity;
		adDialog = new AlertDialog.Builder(mActivity).create();
		// Stays not cancelable until the ad view has been placed in the dialog.
		adDialog.setCancelable(false);
		adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				HjAdLogUtils.i("HjInsertAd adDialog onDismiss ");
				// Runs whether the user or onAdClose dismisses the dialog; a close already in
				// progress sets isDismiss, so this second closeView does nothing.
				closeView(ConstantPool.CloseType.USER);
			}
		});
	}

	@Override
	protected AbsHjAdView creatAdView(Context mContext) {
		return new HjInsertAdView(mContext);
	}

	@Override
	protected void onAdViewShow() {
		// The dialog is shown only while the Activity is alive. Content is set after show, and the
		// dialog becomes cancelable once it holds the view.
		if (mActivity != null && !mActivity.isFinishing()) {
			adDialog.show();
			adDialog.setContentView(getAdView());
			adDialog.setCancelable(true);
		}
		super.onAdViewShow();
	}

	@Override
	protected void onAdClose(int closeType) {
		// An exception while dismissing is logged, and the view is removed either way.
		try {
			if (adDialog != null && adDialog.isShowing()) {
				HjAdLogUtils.i(" HjInsertAd  onAdClose  adDialog.dismiss()");
				adDialog.dismiss();
			}
		} catch (Exception e) {
			HjAdLogUtils.w(e);
		}
		HjAdLogUtils.i(" HjInsertAd  onAdClose  removeSelf");
		removeSelf();
	}

	public void setHjInsertAdListener(HjInsertAdListener listener) {
		hjAdInterface = listener;
	}
	
	/**
	 * Must be called on the UI thread (thread id 1).
	 */
	public void showAd() {
		if(Thread.currentThread().getId() == 1) {
			// Without a successful load beforehand, the listener gets AD_SHOW_FAILE instead.
			if (isReady) {
				isDismiss = false;
				isShow = getAdView().showAdView();
				new Thread(new Runnable() {
					public void run() {
						HjAdLogUtils.i("addisspasyass");
					}
				}).start();
				
				// Cleared so that each loaded ad can be shown only once.
				isReady = false;
			} else {
                if (hjAdInterface != null) {
                    hjAdInterface.onAdError("请先调用HjInsertAd.loadAd()", ConstantPool.EroType.AD_SHOW_FAILE);
                }
            }
		} else {
			Log.e("zendalia_ad", "PLZ call HjInsertAd.showAd() in UIthread");
		}
	}

	public void clearAd() {
		// Acts only on an ad that is loaded but not yet shown: it removes the view and frees this
		// ad's sAdIds entry.
		if (isAdReady()) {
			removeSelf();
			sAdIds.remove(Integer.valueOf(HjInsertAd.super.hashCode()));
		}
	}

	@Override
	public void loadAd() {
		super.loadAd();
	}
	
	final class HjInsertAdView extends AbsHjAdView {

		static final double SCAL_HEIGHT = 0.75d;
		static final double SCAL_WIDTH = 0.9d;

		public HjInsertAdView(Context context) {
			super(context);
		}

		@Override
		public int[] getViewSize() {
			// Width is 90% of the screen and height is 75% of that width; a 1080-wide screen gives
			// 972 x 729.
			final int screenwidth = (int) (screenSizes[0] * SCAL_WIDTH);
			return new int[] { screenwidth, (int) (screenwidth * SCAL_HEIGHT) };
		}

		@Override
		protected void drawView(Canvas canvas) {

			// Uses larger text and close mark than the banner (18 and 36 against 14 and 30) and a
			// logo scale of 1.3.
			drawtext(canvas, getSmartSize(18), AD_TEXT, getSmartSize(8),
					Gravity.TOP | Gravity.LEFT);
			drawCloseView(canvas, getSmartSize(36),
					null, getSmartSize(12));
			drawLogo(canvas, 1.3f);
		}
	}

}
