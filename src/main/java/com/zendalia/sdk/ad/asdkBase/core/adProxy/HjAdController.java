/*
 * Loads ads for one ad slot and handles what happens after: clicks, app downloads, impression and
 * click tracking, error reports, and checks on whether the ad view is covered. getAd builds an
 * AdParameter, stamps startTime and runs adProcessor, whose callbacks stamp requestTime and
 * returnTime. Each result either goes to adStateListener.onAdReach or goes through onAdLoadFailed.
 * Clicks branch on interaction_type into a browser, a download or HjSystemUtils.loopWeb, with the
 * click tracker sent at most once per ad through isSubmitClkTrk. Tracker failures and other errors
 * go through reportEro, which copies request_id, slot, app id and the request timestamps into the
 * report. Each request overwrites these fields, so a report always describes the latest request.
 */
package com.zendalia.sdk.ad.asdkBase.core.adProxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdControlInterface;
import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdInnerViewInterface;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.listeners.ClickAdStateChangListener;
import com.zendalia.sdk.ad.asdkBase.common.listeners.TrackerTaskListener;
import com.zendalia.sdk.ad.asdkBase.common.schedule.TaskManager;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjNetworkUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjSystemUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.DownloadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownLoadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;
import com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb.BrowserActivity;
import com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb.BrowserDialog;
import com.zendalia.sdk.ad.asdkBase.core.imageloader.ImageLoader;
import com.zendalia.sdk.ad.asdkBase.core.net.AbsNetProcessor;
import com.zendalia.sdk.ad.asdkBase.core.net.AbsNetTask;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.repero.HjEroMsg;
import com.zendalia.sdk.ad.asdkBase.core.repero.ReportEroTask;
import com.zendalia.sdk.ad.asdkBase.core.reqad.AdParameter;
import com.zendalia.sdk.ad.asdkBase.core.reqad.HjAdResponse;
import com.zendalia.sdk.ad.asdkBase.core.reqad.LoadAdTask;
import com.zendalia.sdk.ad.asdkBase.core.track.TrackersTask;

import java.util.List;

public class HjAdController implements AdControlInterface, TrackerTaskListener {

	/**
	 * startTime is set in getAd, requestTime in onStart and returnTime in every result callback.
	 * All three are copied into each error report, so they only describe the most recent request.
	 */
	long startTime, requestTime, returnTime;
	/**
	 * Replaced by the request_id of each parsed response, whatever its error_code. Error reports
	 * read the current value.
	 */
	String request_id = "";
	private Context context;
	private String adslot_id;
	AdParameter parameter;
	AdStateChangListener adStateListener;
	protected ConstantPool.AdType adType;
	/**
	 * The single load pipeline. createNetTask reads parameter when the task is created, so getAd
	 * must assign parameter before calling process().
	 */
	protected AbsNetProcessor adProcessor = new AbsNetProcessor() {

		@Override
		protected AbsNetTask createNetTask() {
			return new LoadAdTask(parameter);
		}

		@Override
		public void onStart() {
			// onStart below stamps requestTime again, so the later of the two timestamps is the
			// one kept.
			requestTime = System.currentTimeMillis();
			HjAdController.this.onStart();

		}

		@Override
		public void onNetworkError() {
			returnTime = System.currentTimeMillis();
			// Uses the same WITHOUT_NET code that getAd reports when no network is detected before
			// sending.
			onAdLoadFailed("网络异常", ConstantPool.EroType.WITHOUT_NET);
			HjAdLogUtils.i("广告返回:" + HjEroMsg.formatDate(System.currentTimeMillis()));
		}

		@Override
		public void onErrorReceived(String response, int stateCode) {
			returnTime = System.currentTimeMillis();
			onAdLoadFailed(response, stateCode);
			HjAdLogUtils.i("广告错误:" + HjEroMsg.formatDate(returnTime));
		}

		@Override
		public void onDataReceived(HttpHelper.HttpResult httpResult) throws Exception {
			returnTime = System.currentTimeMillis();
			HjAdLogUtils.i("广告返回:" + HjEroMsg.formatDate(returnTime));
			HjAdLogUtils.i(this.getClass().getSimpleName() + "onDataReceived");
			HjAdResponse hjAdResponse = HjAdResponse.getBeanFromJson(httpResult.getString());
			// Stored before error_code is checked, so reports filed after a failed response still
			// carry its request id.
			request_id = hjAdResponse.request_id;
			int code = hjAdResponse.error_code;
			if (code == 0) {
				HjAdLogUtils.i(this.getClass().getSimpleName() + "onAdReceive");
				// expiration_time goes into static HjConfig state that every controller shares.
				// ad_interval is replaced by the value that getReqadTimeInterval returns.
				HjConfig.expiration_time = hjAdResponse.expiration_time;
				ad_interval = hjAdResponse.get_ad_in_same_view_interval;
				List<AbsHjAd.Ad> ads = hjAdResponse.adms;
				if (ads != null && !ads.isEmpty()) {
					// Only the first ad's type and rqto are checked. The remaining ads are passed
					// to the listener unchecked.
					int resp_ad_type = ads.get(0).ad_type;
					HjAdLogUtils.d("请求超时时间   ：   " + ads.get(0).rqto);
					// The elapsed time is measured from startTime, which getAd sets, not from
					// requestTime. With startTime 10000 and this line reached at 12500, rqto 3000
					// passes because 2500 <= 3000, while rqto 2000 fails as a timeout.
					if (System.currentTimeMillis() - startTime <= ads.get(0).rqto) {
						// The returned type must equal the requested one. The exception is when
						// SDK_NAME equals A_SDK and the request was for AdType.API; then any
						// returned type is accepted.
						if (resp_ad_type == adType.getType() || (HjConfig.A_SDK.equals(HjConfig.SDK_NAME) && adType == ConstantPool.AdType.API)) {
							// onAdReach is called directly, not posted through HjUIUtils.post as
							// errors are.
							if (adStateListener != null)
								adStateListener.onAdReach(ads);
						} else
							onAdLoadFailed(adType.getName() + "不支持展示" + ConstantPool.AdType.getAdTypeByType(resp_ad_type).getName() + "的信息", ConstantPool.EroType.ADTYPE_NOT_SUPPORT);
					} else {
						HjAdLogUtils.d("请求超时   ：   " + ads.get(0).rqto);
						onAdLoadFailed("广告请求超时", ConstantPool.EroType.LOAD_AD_TIMEOUT);
					}
				} else {
					onAdLoadFailed("广告返回0，广告数据集没有广告数据", ConstantPool.EroType.BACK_EMPTY);
				}
			} else {
				String errorMsg = "";
				// Code 6 gets a readable message. Any other nonzero code is passed through
				// unchanged as errorCode.
				if (code == 6) {
					errorMsg = "无广告";
				} else {
					errorMsg = "business_error_code:" + code;
				}
				onAdLoadFailed(errorMsg, code);
			}
		}
	};

	/**
	 * Each controller gives its processor its own TaskManager.
	 */
	public HjAdController(Context context, String adslot_id, AdStateChangListener adStateListener) {
		this.context = context;
		this.adslot_id = adslot_id;
		this.adStateListener = adStateListener;
		adProcessor.setNetTaskManager(new TaskManager());
	}

	/**
	 * An optional second listener. onTrackersRetrun forwards every tracker result here after its
	 * own error handling.
	 */
	private TrackerTaskListener trackerListener;

	public void setTrackerTaskListener(TrackerTaskListener trackerListener) {
		this.trackerListener = trackerListener;
	}

	/**
	 * Defaults to 60000 ms until a successful response replaces it.
	 */
	long ad_interval = 60000L;

	public long getReqadTimeInterval() {
		return ad_interval;
	}

	@Override
	public final void requestAd(int adType, int[] size) {
		getAd("", "", adType, size);
	}

	@Override
	public final void requestAd(String appId, String pk, int adType, int[] size) {
		getAd(appId, pk, adType, size);
	}

	/**
	 * parameter must be assigned before process() because createNetTask reads it. startTime is
	 * stamped before the network check, so the rqto timeout covers everything from this call
	 * onward.
	 */
	private synchronized void getAd(String appId, String pk, int adType, int[] size) {
		parameter = new AdParameter(appId, adslot_id, pk, size);
		startTime = System.currentTimeMillis();
		this.adType = ConstantPool.AdType.getAdTypeByType(adType);
		int networkType = HjNetworkUtils.getNetworkType();
		// A network type of -1 is treated as no network. No request is sent, and the listener gets
		// WITHOUT_NET.
		if (networkType != -1) {
			HjAdLogUtils.i(this.getClass().getSimpleName() + "showAd start");
			HjAdLogUtils.i("广告开始:" + HjEroMsg.formatDate(System.currentTimeMillis()));
			// A null or empty slot id fails with PARAMS_ERO without sending a request.
			if (!TextUtils.isEmpty(adslot_id)) {
				adProcessor.process();
			} else
				onAdLoadFailed("广告 id 为空", ConstantPool.EroType.PARAMS_ERO);
		} else
			onAdLoadFailed("无网络", ConstantPool.EroType.WITHOUT_NET);
	}

	/**
	 * Called from adProcessor.onStart. It notifies the listener on whatever thread invoked it.
	 */
	final void onStart() {
		requestTime = System.currentTimeMillis();
		HjAdLogUtils.i("广告开始请求:" + HjEroMsg.formatDate(System.currentTimeMillis()));
		if (adStateListener != null)
			adStateListener.onStart();
	}

	/**
	 * Every load failure ends here. The listener null check runs when the posted runnable
	 * executes, not when the failure happens.
	 */
	final void onAdLoadFailed(final String errorMsg, final int errorCode) {
		HjUIUtils.post(new Runnable() {
			@Override
			public void run() {
				if (adStateListener != null) {
					HjAdLogUtils.d("onAdLoadFailed errorMsg:" + errorMsg);
					HjAdLogUtils.d("onAdLoadFailed errorCode:" + errorCode);
					adStateListener.onAdError(errorMsg, errorCode);
				}
			}
		});

	}

	/**
	 * Nothing happens when clkurl is empty or HjConfig.isMonkeyTest() returns true. An
	 * interaction_type other than 1, 2 or 3 is also ignored. ad must not be null, because clkurl
	 * is read from it.
	 */
	@Override
	public void clickAd(final AbsHjAd.Ad ad, final ClickAdStateChangListener listener) {
		HjAdLogUtils.i("clickAd----" + HjEroMsg.formatDate(System.currentTimeMillis()));
		int networkType = HjNetworkUtils.getNetworkType();
		if (networkType != -1) {
			final String clkurl = ad.clkurl;
			if (!TextUtils.isEmpty(clkurl) && !HjConfig.isMonkeyTest()) {
				int interaction_type = ad.interaction_type;

				if (interaction_type == 1) {
					openWebPage(ad, listener, clkurl);
				} else if (interaction_type == 2) {
					executeDonwload(ad, networkType, listener);
				} else if (interaction_type == 3) {
					// For type 3 the click tracker is sent before loopWeb runs. isSubmitClkTrk is
					// shared by every click path, so the tracker goes out at most once per ad
					// object, even across repeated clicks.
					if (!ad.isSubmitClkTrk) {
						ad.isSubmitClkTrk = true;
						submitTracker(ad, ConstantPool.TrackerType.CLICK);
					}
					HjSystemUtils.loopWeb(clkurl);
				}
			}
		} else
			HjUIUtils.showToastSafe("无网络");
	}

	/**
	 * Wraps the caller's listener so every state is forwarded first. With ctop 1 the click tracker
	 * is sent on state 3, when page loading starts; with ctop 2 it is sent on state 4, when
	 * loading ends. Other ctop values send nothing here.
	 */
	private void openWebPage(final AbsHjAd.Ad ad, final ClickAdStateChangListener listener, String clkurl) {
		ClickAdStateChangListener clickListener = new ClickAdStateChangListener() {
			@Override
			public void onClickAdStateChang(int state) {
				HjAdLogUtils.i("onClickAdStateChang----" + state + HjEroMsg.formatDate(System.currentTimeMillis()));

				if (listener != null)
					listener.onClickAdStateChang(state);
				if (ad.ctop == 1) {
					if (state == 3) {
						HjAdLogUtils.i("web 页开始加载   页面开始加载发送点击监播");
						if (!ad.isSubmitClkTrk) {
							ad.isSubmitClkTrk = true;
							submitTracker(ad, ConstantPool.TrackerType.CLICK);
						}
					}
				}

				if (ad.ctop == 2) {
					if (state == 4) {
						HjAdLogUtils.i("web 页加载完毕   页面加载完毕之后发送点击监播");
						if (!ad.isSubmitClkTrk) {
							ad.isSubmitClkTrk = true;
							submitTracker(ad, ConstantPool.TrackerType.CLICK);
						}
					}
				}
			}
		};
		// The in-place BrowserDialog is used only when SDK_NAME matches SSP_SDK, ignoring case,
		// and context is an Activity. Otherwise BrowserActivity receives the click tracker urls
		// and ctop as extras, and the wrapper listener above is not used.
		if (HjConfig.SDK_NAME.equalsIgnoreCase(HjConfig.SSP_SDK) && context instanceof Activity) {
			BrowserDialog browserDialog = new BrowserDialog((Activity) context);
			browserDialog.setWebPagLisener(clickListener);
			browserDialog.load(clkurl, false);
		} else {
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra(BrowserActivity.URL, ad.clkurl);
			intent.putExtra(BrowserActivity.TRCK_URL, ad.trackerGroup.get(ConstantPool.TrackerType.CLICK));
			intent.putExtra(BrowserActivity.IS_DIRECT, ad.ispush);
			intent.putExtra(BrowserActivity.APP_ID, HjConfig.mAppId);
			// Reads parameter, so a click is expected only after requestAd has run on this
			// controller.
			intent.putExtra(BrowserActivity.AD_ID, parameter.getAdslot_id());
			intent.putExtra(BrowserActivity.CTOP, ad.ctop);
			if (context instanceof Activity) {
				((Activity) context).startActivity(intent);
			} else {
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HjUIUtils.getApplicationContext(context).startActivity(intent);
			}
		}
	}

	/**
	 * When the trimmed bundle is already installed, the app is opened instead. No tracker is sent
	 * and the listener gets no state.
	 */
	private void executeDonwload(AbsHjAd.Ad ad, int networkType, ClickAdStateChangListener listener) {
		String bundle = ad.bundle.trim();
		if (DownloadManager.isAppInstalled(bundle)) {
			DownloadManager.open(bundle);
			HjAdLogUtils.i("打开 已安装 app--->" + bundle);
		} else {
			loadApppPatchNet(ad, networkType, listener);
		}
	}

	private void loadApppPatchNet(final AbsHjAd.Ad ad, int networkType, final ClickAdStateChangListener listener) {
		// The confirmation dialog appears when the network type is not 2 and the SWICH_DWLCONFIRM
		// preference is true; it defaults to true when unset. The dialog text treats any other
		// type as non-wifi. Otherwise the download starts at once.
		if (networkType != 2 && HjUIUtils.getSp().getBoolean(HjAdResponse.SWICH_DWLCONFIRM, true)) {
			// Both the cancel button and cancelling the dialog report 33. Confirm reports 34 and
			// then starts the download. 32 is reported right after the dialog is shown.
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("是否在非wifi环境下下载？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null)
						listener.onClickAdStateChang(33);
				}
			}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null)
						listener.onClickAdStateChang(34);
					downLoadApp(ad, listener);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null)
						listener.onClickAdStateChang(33);
				}
			}).create();
			if (dialog != null) {
				// A dialog built on a context that is not an Activity has no activity window to
				// attach to. For A_SDK it is therefore given the TYPE_SYSTEM_ALERT window type.
				if (HjConfig.SDK_NAME.equals(HjConfig.A_SDK) && !(context instanceof Activity)) {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}

				if (!dialog.isShowing())
					dialog.show();
				if (listener != null)
					listener.onClickAdStateChang(32);
			}
		} else
			downLoadApp(ad, listener);

	}

	/**
	 * The item name is the MD5 of the untrimmed clkurl, while the download url itself is trimmed.
	 * The listener maps download events to the caller's state codes 16 through 20.
	 */
	public HjDownloadItem createDownloadItem(final AbsHjAd.Ad ad, final ClickAdStateChangListener listener) {
		HjDownloadItem mDownItem = new HjDownloadItem();
		mDownItem.setName(KeyUtil.getMD5(ad.clkurl));
		mDownItem.setDownLoadUrl(ad.clkurl.trim());

		mDownItem.setListener(new HjDownloadStateListener() {
			@Override
			public void onDownloadStop(HjDownloadItem item) {
			}

			@Override
			public void onDownloadState(String state) {
			}

			@Override
			public void onDownloadStart(HjDownloadItem item) {
				if (listener != null)
					listener.onClickAdStateChang(16);

			}

			@Override
			public void onDownloading(HjDownloadItem item) {
			}

			@Override
			public void onDownloadError(HjDownloadItem item, int errorCODE, String msg) {

				// Besides state 18, the failure is reported with DOWNLOAD_FAILD. It passes a null
				// ad, so the report carries no display or close times.
				if (listener != null)
					listener.onClickAdStateChang(18);
				HjEroMsg mHjEroMsg = new HjEroMsg();
				mHjEroMsg.eroCode = ConstantPool.EroType.DOWNLOAD_FAILD;
				mHjEroMsg.is_show = "1";
				mHjEroMsg.erosMsg = "errorCode : " + errorCODE + " , errorMsg : " + msg;
				reportEro(mHjEroMsg, null);
			}

			@Override
			public void onDownloaded(HjDownloadItem item) {
				if (listener != null)
					listener.onClickAdStateChang(17);
			}

			@Override
			public void onInstalled(HjDownloadItem item) {
				if (listener != null)
					listener.onClickAdStateChang(19);
			}

			@Override
			public void onOpened(HjDownloadItem item) {
				if (listener != null)
					listener.onClickAdStateChang(20);
			}
		});
		// Each tracker group is stored as one comma-joined string; a missing group becomes an
		// empty string.
		mDownItem.setDownloadedTracker(joinTrackers(ad.trackerGroup.get(ConstantPool.TrackerType.DOWNLOADED)));
		mDownItem.setInstalledTracker(joinTrackers(ad.trackerGroup.get(ConstantPool.TrackerType.INSTALLED)));
		mDownItem.setOpenTracker(joinTrackers(ad.trackerGroup.get(ConstantPool.TrackerType.OPEN)));
		// The click tracker is attached to the download item only for ctop 4. For ctop 3,
		// downLoadApp sends it before the download starts.
		if (ad.ctop == 4) {
			mDownItem.setClickTracker(joinTrackers(ad.trackerGroup.get(ConstantPool.TrackerType.CLICK)));
		}
		return mDownItem;
	}

	/** 下载类监播链接以逗号连接保存；没有链接时为空串 */
	private static String joinTrackers(String[] urls) {
		// For example, {"u1","u2"} becomes "u1,u2", and null becomes an empty string.
		return urls == null ? "" : TextUtils.join(",", urls);
	}

	final void downLoadApp(AbsHjAd.Ad ad, final ClickAdStateChangListener listener) {
		// With ctop 3 the click tracker goes out as soon as the download is requested, still
		// guarded so it is sent only once per ad.
		if (ad.ctop == 3) {
			if (!ad.isSubmitClkTrk) {
				HjAdLogUtils.d("立即发送点击监播");
				ad.isSubmitClkTrk = true;
				submitTracker(ad, ConstantPool.TrackerType.CLICK);
			}
		}
		HjDownLoadManager.getInstance(context).downloadWithShow(createDownloadItem(ad, listener));
	}

	@Override
	public synchronized void reportDisCase(AbsHjAd.Ad ad) {
		if (!ad.isSubDisTrk) {
			ad.isSubDisTrk = true;
			ad.displayTime = System.currentTimeMillis();
			HjAdLogUtils.i("广告展示:" + HjEroMsg.formatDate(ad.displayTime));
			submitTracker(ad, ConstantPool.TrackerType.DISPALY);
		}
	}

	/**
	 * A null ad is ignored. The task runs on the long pool and calls back onTrackersRetrun on this
	 * controller when it finishes.
	 */
	final void submitTracker(AbsHjAd.Ad ad, int type) {
		if (ad != null) {
			TrackersTask tracker = new TrackersTask(ad, type);
			tracker.setTrackerListener(this);
			ThreadManager.getLongPool().execute(tracker);
		}
	}

	@Override
	public void onTrackersRetrun(AbsHjAd.Ad ad, int type, String erriMsg) {
		// Any result other than STATE_OK is reported. REPORT_SULTE failures use code 0 and all
		// other failures use BAD_TRACK; reportEro's canReportEro check then decides whether the
		// report is sent. The result is forwarded to trackerListener either way.
		if (!ConstantPool.STATE_OK.equals(erriMsg)) {
			HjEroMsg mHjEroMsg = new HjEroMsg();
			mHjEroMsg.is_show = "1";
			mHjEroMsg.eroCode = type == ConstantPool.TrackerType.REPORT_SULTE ? 0 : ConstantPool.EroType.BAD_TRACK;
			mHjEroMsg.erosMsg = erriMsg;
			reportEro(mHjEroMsg, ad);
		}
		if (trackerListener != null)
			trackerListener.onTrackersRetrun(ad, type, erriMsg);
	}

	@Override
	public void reportEro(AbsHjAd.Ad ad, String erosMsg, boolean isShow) {
		try {
			HjAdLogUtils.d("error msg    :    " + erosMsg);
			// Takes the error code from the text after ",errorCode:". For example,
			// "timeout,errorCode:404" gives code 404, and text without the marker gives -100. A
			// suffix that is not a number, or a null message, throws; the catch below swallows it
			// and nothing is reported.
			int startIndex = erosMsg.contains(",errorCode:") ? erosMsg.indexOf(",errorCode:") + ",errorCode:".length() : erosMsg.length();
			int code = erosMsg.contains(",errorCode:") ? Integer.parseInt(erosMsg.substring(startIndex, erosMsg.length())) : -100;
			if (HjEroMsg.canReportEro(code)) {
				HjEroMsg mHjEroMsg = new HjEroMsg();
				mHjEroMsg.is_show = isShow ? "1" : "0";
				mHjEroMsg.eroCode = code;
				mHjEroMsg.erosMsg = erosMsg;
				reportEro(mHjEroMsg, ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while HjEroMsg.isEroSwith() is false. A null message re-sends the stored
	 * history on the calling thread. Otherwise the message is filled in and sent on the
	 * "ReportEro" single pool, if canReportEro allows its code.
	 */
	final void reportEro(HjEroMsg mHjEroMsg, AbsHjAd.Ad ad) {
		if (HjEroMsg.isEroSwith()) {
			ReportEroTask reportEroTask = null;
			if (mHjEroMsg != null) {
				if (HjEroMsg.canReportEro(mHjEroMsg.eroCode)) {
					mHjEroMsg.setRequestId(request_id);
					mHjEroMsg.setAdType(adType);
					// The app id comes from the request's appId. If that is empty, the global
					// mAppId is used, but only for SSP_SDK; otherwise the app id is left unset.
					// Before any request, the constructor's slot id and the global app id are used
					// instead.
					if (parameter != null) {
						mHjEroMsg.setAdslotID(parameter.getAdslot_id());
						String appId = parameter.getAppId();
						if (!TextUtils.isEmpty(appId))
							mHjEroMsg.setAppID(appId);
						else if (HjConfig.SDK_NAME.equals(HjConfig.SSP_SDK))
							mHjEroMsg.setAppID(HjConfig.mAppId);
					} else {
						mHjEroMsg.setAdslotID(adslot_id);
						mHjEroMsg.setAppID(HjConfig.mAppId);
					}

					mHjEroMsg.setStartAdTime(startTime);
					mHjEroMsg.setReQestAdTime(requestTime);
					mHjEroMsg.setReturnAdTime(returnTime);
					// Display and close times are added only when an ad is given.
					if (ad != null) {
						mHjEroMsg.setDisplayAdTime(ad.displayTime);
						mHjEroMsg.setCloseAdTime(ad.closeTime);
					}
					reportEroTask = new ReportEroTask(mHjEroMsg);
				}
			} else {
				ReportEroTask.reProtHisEros();
			}
			if (reportEroTask != null) {
				ThreadManager.getSinglePool("ReportEro").execute(reportEroTask);
			}
		}
	}

	@Override
	public void recordAdClose(AbsHjAd.Ad ad) {
		ad.closeTime = System.currentTimeMillis();
		int type = HjNetworkUtils.getNetworkType();

		if (type != -1) {
			ThreadManager.getSinglePool(ReportEroTask.class.getSimpleName()).execute(new Runnable() {
				@Override
				public void run() {
					ReportEroTask.reProtHisEros();
				}
			});
		}
	}

	@Override
	public boolean isViewCovered(View view, float coveredRatio) {
		try {
			if (coveredRatio < 0) {
				coveredRatio = 0;
			} else if (coveredRatio > 1) {
				coveredRatio = 1;
			}
			// The measured size is the whole-view area. For example, a 200x100 view has area
			// 20000; if only 200x60 of it is visible, visibleRatio is 0.6, and a coveredRatio of
			// 0.3 returns true because 0.4 > 0.3.
			float viewSize = view.getMeasuredHeight() * view.getMeasuredWidth();
			Rect currentViewRect = new Rect();
			boolean visible = view.getGlobalVisibleRect(currentViewRect);
			HjAdLogUtils.i("currentViewRect:" + currentViewRect.toShortString());
			// 查看包括自身在内的父容器对view的覆盖
			if (!visible) {// 自身不可见时
				return true;
			} else {// 自身可见时
				int hight = currentViewRect.bottom - currentViewRect.top;
				int width = currentViewRect.right - currentViewRect.left;
				float visibleRatio = hight * width / viewSize;
				if (1 - visibleRatio > coveredRatio) {// 自身被覆盖面积大于一定比例
					return true;
				}
			}

			View currentView = view;
			while (currentView.getParent() instanceof ViewGroup) {
				ViewGroup currentViewGroup = (ViewGroup) currentView.getParent();
				if (currentViewGroup.getVisibility() != View.VISIBLE) {
					return true;
				}
				// Finds the current view's index among its parent's children. Only the children
				// after that index are checked as possible overlays.
				int start = 0;
				for (; start < currentViewGroup.getChildCount(); start++) {
					if (currentViewGroup.getChildAt(start) == currentView) {
						break;
					}
				}
				for (int j = start + 1; j < currentViewGroup.getChildCount(); j++) {
					Rect viewRect = new Rect();
					// Re-reads the ad view's own rect, not the ancestor's, so overlap is always
					// measured against the ad view.
					view.getGlobalVisibleRect(viewRect);
					View otherView = currentViewGroup.getChildAt(j);
					final Rect otherRect = new Rect();
					otherView.getGlobalVisibleRect(otherRect);
					HjAdLogUtils.i("viewRect:" + viewRect.toShortString());
					HjAdLogUtils.i("otherViewRect:" + otherRect.toShortString());
					if (otherView.getVisibility() == View.VISIBLE && (Rect.intersects(viewRect, otherRect)) && (otherView.getBackground() != null || otherView.isClickable())) {
						int colLeft = Math.max(viewRect.left, otherRect.left);
						int colTop = Math.max(viewRect.top, otherRect.top);
						int colRight = Math.min(viewRect.right, otherRect.right);
						int colBottom = Math.min(viewRect.bottom, otherRect.bottom);
						float colArea = 0;
						// Computes the intersection area. For example, a view at (0,0,200,100) and
						// another at (150,50,300,200) overlap by 50x50 = 2500, a ratio of
						// 2500/20000 = 0.125.
						if (colLeft < colRight && colTop < colBottom) {
							colArea = (colRight - colLeft) * (colBottom - colTop);
						}
						float colRatio = colArea / viewSize;
						if (colRatio > coveredRatio) {
							return true;
						}
					}
				}
				currentView = currentViewGroup;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void loadImage(View imageView, String imageUrl) {
		ImageLoader.load(imageView, imageUrl);
	}

	@Override
	public AdInnerViewInterface getAdInnerView(Context context, int adType) {
		return new AdInnerView(context, adType);
	}

	@Override
	public AdInnerViewInterface getAdInnerView(Context context, int width, int height) {
		return new AdInnerView(context, width, height);
	}
}
