/*
 * Base class for each ad type: the constructor gets a controller for the slot from HjDexManager
 * and registers this instance as its state listener, and subclasses call requestAd, which forwards
 * the type code and size to that controller. A static map shared by all instances allows one
 * active request per slot id for types other than API and NATIVE. onAdError frees that entry on
 * the main thread, passes the error to the listener set through setHjAdListener, and reports it
 * through the controller with adInfo and isShow.
 */
package com.zendalia.sdk.ad.asdkBase.common;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdControlInterface;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdErrorListener;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.sdkdexloader.HjDexManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class AbsHjAd<T extends AdErrorListener> implements AdStateChangListener {

	/**
	 * Holds one ad's data; setAdType and setInteractionType reset the timeouts and ctop to
	 * defaults, so explicit setRqto, setRdto or setCtop values must be set after them.
	 */
	public static class Ad {

		public static final int CRE_TYPE_NONE = 0;

		public static final int CRE_TYPE_TEXT = 1;

		public static final int CRE_TYPE_IMAGE = 2;

		public static final int CRE_TYPE_MIX = 3;

		public static final int CRE_TYPE_H5 = 4;

		public static final int CRE_TYPE_NATIVE = 5;

		public static class Mix {
			public byte[] icon;

			public String imgurl;

			public String bg_color;

			public byte[] acicon;

			public String acimgurl;

			public String title;

			public String sub_title;

			public String text_color;
		}

		public static class Nativ {
			public int type;

			public String[] imgurl;

			public String title;

			public String sub_title;

			public String source;
		}

		public final String adUUID = UUID.randomUUID().toString();

		public String bundle;// 下载安装的包名

		public boolean ispush;

		public String clkurl = "";

		public int ad_type;

		public int interaction_type;

		public int creative_type;

		public String adslot_id;

		public int ctop;

		public int lg;

		public String lgsrc;

		public int w;

		public int h;

		public boolean useDefaltClickPolicy = true;

		public int logo_switch;

		public byte[] img;

		public String imgurl;

		public Mix mix;

		public Nativ nativ;

		public long displayTime;

		public long closeTime;

		public SparseArray<String[]> trackerGroup;

		public int rqto;

		public int rdto;

		public boolean isSubDisTrk;

		public boolean isSubmitClkTrk;

		public boolean isSubLoadTrk;

		public boolean isSubInstallTrk;

		public boolean isSubOpenTrk;

		/**
		 * Calling setRqto(0) and setRdto(0) here overwrites any earlier timeouts with the 3000 and
		 * 2000 ms defaults.
		 */
		public void setAdType(int ad_type) {
			this.ad_type = ad_type;
			setRqto(0);
			setRdto(0);
		}

		public void setInteractionType(int value){
			this.interaction_type = value;
			setCtop(0);
		}

		/**
		 * Takes seconds and stores milliseconds: 5 becomes 5000, while 0 picks
		 * HjConfig.AD_REQUEST_TIME_OUT, which is 3000 for every ad_type.
		 */
		public void setRqto(int rqto) {
			if (rqto == 0) {
				switch (ad_type) {
				case CRE_TYPE_TEXT:
				case CRE_TYPE_IMAGE:
				case CRE_TYPE_MIX:
				case Ad.CRE_TYPE_H5:
					this.rqto = HjConfig.AD_REQUEST_TIME_OUT;
					break;
				default:
					this.rqto = HjConfig.AD_REQUEST_TIME_OUT;
					break;
				}
			} else {
				this.rqto = rqto * 1000;
			}

		}

		/**
		 * Same rule with HjConfig.AD_RENDER_TIME_OUT: 0 gives 2000 ms, 4 gives 4000 ms.
		 */
		public void setRdto(int rdto) {
			if (rdto == 0) {
				switch (ad_type) {
				case CRE_TYPE_TEXT:
				case CRE_TYPE_IMAGE:
				case CRE_TYPE_MIX:
				case Ad.CRE_TYPE_H5:
					this.rdto = HjConfig.AD_RENDER_TIME_OUT;
					break;
				default:
					this.rdto = HjConfig.AD_RENDER_TIME_OUT;
					break;
				}
			} else {
				this.rdto = rdto * 1000;
			}
		}


		/**
		 * 设置ctop类型，为0时按交互类型取默认值
		 */
		public void setCtop(int tyep){
		// Defaults by interaction_type: 0 or 1 gives 2, 2 gives 4, 3 gives 3; any other
		// interaction_type leaves ctop unchanged.
		if(tyep==0){
			switch (this.interaction_type){
				case 0:
				case 1:
					this.ctop = 2;
					break;
				case 2:
					this.ctop = 4;
					break;
				case 3:
					this.ctop = 3;
					break;
			}
		}else{
			this.ctop = tyep;
		}
		}
	}

	/**
	 * Shared by every ad instance. It maps an instance hashCode to its slot id, and a slot id
	 * present here blocks further requests for that slot. Each call locks the map itself.
	 */
	protected static Map<Integer, String> sAdIds = Collections.synchronizedMap(new HashMap<Integer, String>());

	protected Context context;

	protected String adslot_id;

	public AdControlInterface adController;

	public boolean isShow;

	public T hjAdInterface;

	public Ad adInfo;

	public ConstantPool.AdType adType;

	/**
	 * The controller gets this instance as its listener, so it can call onStart and onAdError
	 * back.
	 */
	protected AbsHjAd(Context context, String adslot_id) {
		this.context = context;
		this.adslot_id = adslot_id;
		this.adController = HjDexManager.getInstance(context).getAdControl(
				context, adslot_id, this);
	}

	/**
	 * A null listener is ignored, so an earlier listener stays in place.
	 */
	public void setHjAdListener(T listener) {
		if (listener != null) {
			this.hjAdInterface = listener;
		}
	}

	@Override
	public void onStart() {
		/**空实现*/
	}

	@Override
	public void onAdError(final String errorMsg, final int errorCode) {
		// Map cleanup and the listener call run later on the main thread; the report and log below
		// run at once on the caller's thread.
		HjUIUtils.runInMainThread(new Runnable() {

			@Override
			public void run() {
				// INVALID_ID is raised when requestAd refuses a slot already taken, so no entry is
				// removed for it; any other code frees this instance's slot for new requests.
				if (errorCode != ConstantPool.EroType.INVALID_ID) {
					HjAdLogUtils.i("AbsHjAd.this.hashCode()    :    "
							+ AbsHjAd.this.hashCode());
					sAdIds.remove(AbsHjAd.this.hashCode());
				}
				if (hjAdInterface != null) {
					hjAdInterface.onAdError(errorMsg, errorCode);
				}
			}

		});

		String ero = "errorMsg:" + errorMsg + "," + "errorCode:" + errorCode;
		adController.reportEro(adInfo, ero, isShow);
		HjAdLogUtils.e(errorMsg);
	}

	protected void requestAd(int[] adSize) {
		// The lock is the shared map's own, so the check and the put are one step for all ad types.
		synchronized (sAdIds) {
			HjAdLogUtils.i("call requestAd() ");
			// Checks values, not keys: a second instance with the same slot id is refused even
			// though its hashCode differs.
			if (!sAdIds.containsValue(adslot_id)) {
				// API and NATIVE requests are never recorded, so they never block later requests
				// for the same slot.
				if (adType != ConstantPool.AdType.API && adType != ConstantPool.AdType.NATIVE) {
					HjAdLogUtils.i("AbsHjAd.this.hashCode    :    "
							+ AbsHjAd.this.hashCode());
					sAdIds.put(AbsHjAd.this.hashCode(), adslot_id);
				}
				adController.requestAd(adType.getType(), adSize);
			} else {
				HjAdLogUtils.i("AbsHjAd.this.hashCode    :    "
						+ AbsHjAd.this.hashCode());

				if (hjAdInterface != null) {
					// With a listener the refusal goes through onAdError, which also reports it
					// via adController; otherwise only a warning is logged.
					onAdError("一个adslot_id 只支持一个广告位",
							ConstantPool.EroType.INVALID_ID);
				}else{
					Log.w("HjAdManager","一个adslot_id 只支持一个广告位");
				}
			}
		}

	}

	public boolean isViewCovered(View view, float minRatio) {
		return adController.isViewCovered(view, minRatio);
	}

}
