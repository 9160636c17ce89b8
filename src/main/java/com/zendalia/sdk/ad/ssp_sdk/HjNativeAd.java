/*
 * Requests native ads. onAdReach keeps only ads with native content and wraps each one in a
 * NativeResponse that shares the ad controller. It posts the list to the listener on the main
 * thread, or reports BACK_EMPTY if none are left. The app then registers its own view ids on each
 * response and calls recordImpression and handleClick.
 */
package com.zendalia.sdk.ad.ssp_sdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdControlInterface;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjNativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告：请求后在主线程把广告列表交给监听，由应用自己绑定到布局上
 */
public class HjNativeAd extends AbsHjAd<HjNativeAdListener> {

	public HjNativeAd(Context context, String adId) {
		super(context, adId);
		adType = ConstantPool.AdType.NATIVE;
	}

	public void requestAd(HjNativeAdListener listener) {
		setHjAdListener(listener);
		requestAd(new int[] { 0, 0 });
	}

	@Override
	public void onAdReach(List<Ad> ads) {
		// The list is built on the calling thread before posting, so the listener always gets a
		// finished list.
		final List<NativeResponse> responses = new ArrayList<NativeResponse>();
		for (Ad ad : ads) {
			if (ad.nativ != null) {
				responses.add(new NativeResponse(ad, adController));
			}
		}
		// Example: three ads that all lack nativ give an empty list and go to the error path, and
		// onNativeAdLoaded is not called.
		if (responses.isEmpty()) {
			onAdError("广告返回0，广告数据集没有原生广告", ConstantPool.EroType.BACK_EMPTY);
			return;
		}
		HjUIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// hjAdInterface is read when the runnable runs, not when it is posted, so if it is
				// null by then the result is dropped.
				if (hjAdInterface != null) {
					hjAdInterface.onNativeAdLoaded(responses);
				}
			}
		});
	}

	/**
	 * 一条原生广告：应用先用 binding* 登记自己布局中的 view id，再调用 recordImpression 填充并上报展示
	 */
	public static class NativeResponse {
		private final Ad ad;
		private final AdControlInterface controller;
		/**
		 * Zero means unbound; setText skips id 0.
		 */
		private int titleId, subTitleId, sourceId;
		private int[] imgIds = new int[0];

		NativeResponse(Ad ad, AdControlInterface controller) {
			this.ad = ad;
			this.controller = controller;
		}

		/** 1 三图，2 小图加文字，3 大图 */
		public int getType() {
			return ad.nativ.type;
		}

		public int getW() {
			return ad.w;
		}

		public int getH() {
			return ad.h;
		}

		public boolean isDownloadApp() {
			// True only when interaction_type is 2.
			return ad.interaction_type == 2;
		}

		public void bindingTitle(int viewId) {
			titleId = viewId;
		}

		public void bindingSub_title(int viewId) {
			subTitleId = viewId;
		}

		public void bindingSource(int viewId) {
			sourceId = viewId;
		}

		public void bindingImgurl(int... viewIds) {
			// Ids pair with imgurl entries by index: with ids {a, b, c} and two URLs, only a and b
			// get images.
			imgIds = viewIds;
		}

		/** 填充登记的 view 并上报一次展示 */
		public void recordImpression(View root) {
			setText(root, titleId, ad.nativ.title);
			setText(root, subTitleId, ad.nativ.sub_title);
			setText(root, sourceId, ad.nativ.source);
			String[] urls = ad.nativ.imgurl;
			// The loop stops at the shorter of the two arrays and loads no images when imgurl is
			// null.
			for (int i = 0; i < imgIds.length && urls != null && i < urls.length; i++) {
				controller.loadImage(root.findViewById(imgIds[i]), urls[i]);
			}
			// reportDisCase runs on every call, including repeated calls for the same view.
			controller.reportDisCase(ad);
		}

		/** 广告被点击 */
		public void handleClick(View view) {
			// The clicked view is not passed on; the controller gets the ad and null.
			controller.clickAd(ad, null);
		}

		private static void setText(View root, int id, String text) {
			// An unbound id, a missing view or a view that is not a TextView is skipped without
			// error.
			View view = id == 0 ? null : root.findViewById(id);
			if (view instanceof TextView) {
				((TextView) view).setText(text);
			}
		}
	}
}
