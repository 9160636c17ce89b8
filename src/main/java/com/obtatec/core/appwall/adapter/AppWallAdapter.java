/*
 * Wraps a GDT NativeAD. show requests a page of ads, and the load callback builds an AlertDialog
 * listing their titles. The BaseAd hooks onRequestOk, onShow, onClicked and onClosed report each
 * step to the listener. release cancels the adapter and dismisses any open dialog.
 */
package com.obtatec.core.appwall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obtatec.ad.cache.AdListener;
import com.obtatec.ad.cache.AdPlatform;
import com.obtatec.ad.cache.BaseAd;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;
import com.obtatec.exception.UnsupportedPlatformException;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * App wall on GDT, the only platform app wall places allow: show() loads a page of GDT native ads
 * and lists them in a dialog. A tap on an entry is the click; the dialog's dismissal is the close.
 */
public class AppWallAdapter extends BaseAd {
	private static final int WALL_SIZE = 10;

	private WeakReference<Activity> activityRef;
	private NativeAD nativeAd;
	private AlertDialog dialog;

	protected AppWallAdapter(Activity activity, Ration ration, AdListener listener) {
		super(ration, listener, "GdtAppWall");
		activityRef = new WeakReference<Activity>(activity);
		// appId and adPlaceId are BaseAd fields, read here after the super call.
		nativeAd = new NativeAD(activity, appId, adPlaceId, new NativeAD.NativeAdListener() {
			@Override
			public void onADLoaded(List<NativeADDataRef> ads) {
				showWall(ads);
			}

			@Override
			public void onNoAD(int errorCode) {
				// A no-ad result goes to onRequestFailed with the platform's error code.
				onRequestFailed(errorCode);
			}

			@Override
			public void onADStatusChanged(NativeADDataRef ad) {
			}

			@Override
			public void onADError(NativeADDataRef ad, int errorCode) {
				AdLogger.logError(logTag, "onADError " + errorCode);
			}
		});
	}

	public static AppWallAdapter create(Activity activity, Ration ration, AdListener listener)
			throws UnsupportedPlatformException {
		// Only GDT rations are accepted; any other platform throws before a NativeAD is built.
		if (ration.getPlatform() != AdPlatform.GDT) {
			throw new UnsupportedPlatformException("not support this platform " + ration.getPlatform());
		}
		return new AppWallAdapter(activity, ration, listener);
	}

	public void show() {
		// Does nothing once cancelled.
		if (!cancelled) {
			nativeAd.loadAD(WALL_SIZE);
		}
	}

	private void showWall(final List<NativeADDataRef> ads) {
		Activity activity = activityRef.get();
		// A result that arrives after release or after the activity has finished is dropped
		// without being reported.
		if (cancelled || DeviceInfo.isActivityFinished(activity)) {
			return;
		}
		onRequestOk();
		// The titles keep the list order, so the dialog's which index selects the matching ad.
		String[] titles = new String[ads.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ads.get(i).getTitle();
		}
		dialog = new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface wall, int which) {
				ads.get(which).onClicked(dialog.getListView());
				onClicked();
			}
		}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface wall) {
				// Runs on any dismissal, whether by the user or by release, so every close is
				// reported.
				onClosed();
			}
		}).create();
		dialog.show();
		View list = dialog.getListView();
		// Each ad's exposure is reported against the list view once the dialog is showing, before
		// onShow.
		for (NativeADDataRef ad : ads) {
			ad.onExposured(list);
		}
		onShow();
	}

	public void release() {
		// Cancelling first makes a load still in flight drop its result in showWall.
		cancel();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public String getPlatformName() {
		return getSourceName();
	}

	public AdPlatform getPlatform() {
		return getAd();
	}
}
