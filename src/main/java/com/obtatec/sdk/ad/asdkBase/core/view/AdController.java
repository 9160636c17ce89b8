/*
 * Drives one ad space from request to click. requestAd builds AdRequestParams and starts
 * requestHandler, whose AdRequestCallback writes timing, the response id and the refresh interval
 * back into this object's package fields and then calls the AdLoadListener. Views call
 * reportImpression and handleClick, which hand events to a TrackerReporter on a thread pool; its
 * onTracked result comes back here and may become an AdReport error. handleClick routes by
 * interactionType to an in-app web page, the download path (handleDownloadClick, then
 * confirmDownload, then startDownload) or an external URL, and reportError stamps each report with
 * the timing fields set along the way.
 */
package com.obtatec.sdk.ad.asdkBase.core.view;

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

import com.obtatec.sdk.ad.asdkBase.core.download.apk.AppDownloader;
import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadManager2;
import com.obtatec.sdk.ad.asdkBase.core.webbrowser.AdDialog;
import com.obtatec.sdk.ad.asdkBase.core.webbrowser.BrowserActivity2;
import com.obtatec.sdk.ad.asdkBase.core.click.ClickTracker;
import com.obtatec.sdk.ad.asdkBase.core.click.ResultCallback;
import com.obtatec.sdk.ad.asdkBase.core.http.HttpLauncher;
import com.obtatec.sdk.ad.asdkBase.core.image.ImageLoader2;
import com.obtatec.sdk.ad.asdkBase.core.report.AdReport;
import com.obtatec.sdk.ad.asdkBase.core.report.ErrorCachePoster;
import com.obtatec.sdk.ad.asdkBase.core.request.AdRequestParams;
import com.obtatec.sdk.ad.asdkBase.core.tracking.TrackerReporter;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.AdType;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.controller.AdRenderer;
import com.obtatec.sdk.ad.asdkBase.internal.listener.AdLoadListener;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ClickListener;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DeviceInfo;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.SeedProvider;

/**
 * Default ad controller. It builds a request for one ad space, reports show and click events
 * through the tracker, routes clicks by interactionType (1 web page, 2 download, 3 external
 * URL), and reports errors together with their timing data.
 */
public class AdController implements
		com.obtatec.sdk.ad.asdkBase.internal.controller.AdController,
		ClickListener{

	//外部传入的上下文
	private Context context;
	/**
	 * Checked for emptiness before every HTTP call, and used as the slot id in error reports while
	 * requestParams is still null.
	 */
	private String adSpaceId;
	/**
	 * Package-visible so AdRequestCallback can call onLoaded on it. It may be null, and every use
	 * here checks for that first.
	 */
	AdLoadListener callback;
	/**
	 * The callback holds this controller and writes responseTime, responseId and refreshIntervalMs
	 * back into it.
	 */
	protected HttpLauncher requestHandler = new AdRequestCallback(this);
	/**
	 * Null until setClickListener is called. onTracked forwards every tracking result to it after
	 * this controller has done its own error reporting.
	 */
	private ClickListener adListener;
	protected AdType adType;
	/**
	 * Starts empty so that error reports raised before any response still carry a value.
	 * AdRequestCallback overwrites it with response.requestId.
	 */
	String responseId = "";
	/**
	 * Written by AdRequestCallback.onStart and again by notifyRequestStart. reportError sends it
	 * as the request time.
	 */
	long requestStartTime;
	/**
	 * Null until the first requestAd call. reportError falls back to adSpaceId and SdkConfig.appId
	 * while it is null.
	 */
	AdRequestParams requestParams;
	public AdController(Context context, String adSpaceId, AdLoadListener callback) {
		super();
		this.context = context;
		this.adSpaceId = adSpaceId;
		this.callback = callback;
	}

	//上报广告事件（0 展示，1 点击/落地页）
	void reportEvent(final AdRequestInfo adRequestInfo, int adStatus) {
		// A null ad reports nothing. The TrackerReporter runs on the pool and calls onTracked on
		// this controller when it finishes.
		if(adRequestInfo != null){
			TrackerReporter trackerReport = new TrackerReporter(adRequestInfo, adStatus);
			trackerReport.setListener(this);
			ThreadPools.getPool3To5().execute(trackerReport);
		}
	}
	
	/**
	 * Set at the start of each requestAd call. AdRequestCallback measures its 2000 ms limit from
	 * this value, and reportError sends it as the start time.
	 */
	long requestTime;

	/**
	 * Set by each AdRequestCallback outcome (success, failure or empty response) before the
	 * listener is told.
	 */
	long responseTime;
	
	/**
	 * networkType is the network type from handleClick, passed on to confirmDownload. If the
	 * ad uses no click id, an installed package is launched and a missing one is offered for
	 * download. An empty package name does nothing.
	 */
	private void handleDownloadClick(final AdRequestInfo ad, final int networkType,
			final ProgressListener listener) {
		// Trimming makes a package name of only spaces count as empty, so nothing is launched or
		// downloaded for it.
		String packageName = ad.packageName.trim();
		if (!ad.usesClickId) {
			if (!TextUtils.isEmpty(packageName)) {
				if (!DownloadManager2.isInstalled(packageName)) {
					confirmDownload(ad, networkType, listener);
				} else {
					DownloadManager2.launchApp(packageName);
					AdLog.info("打开 已安装 app--->" + packageName);
				}
			}
		} else if (ClickTracker.hasContent(ad.redirectUrl)) {
			// clickSubmitted guards against repeat taps. It is set before submitting so a second tap
			// does not submit again, and reset on a null result so the user can retry.
			if (!ad.clickSubmitted) {
				ad.clickSubmitted = true;
				//先上报点击获取下载信息，回调后再确认下载
				ClickTracker.submitClick(ad, new ResultCallback() {

					@Override
					public void onResult(final AdRequestInfo clickResult) {
						if (clickResult != null) {
							// The click result may arrive off the main thread, and confirmDownload
							// can build and show an AlertDialog, which needs the UI thread.
							DisplayUtils.runOnUiThread(new Runnable() {
								public void run() {
									confirmDownload(clickResult, networkType, listener);
								}
							});
						} else {
							ad.clickSubmitted = false;
						}
					}

				});
			} else if (!ClickTracker.hasContent(ad.clickUrl)) {
				// The click was already submitted and clickUrl has no content, so the download
				// goes ahead with the ad data already held.
				confirmDownload(ad, networkType, listener);
			} else {
				// A submitted click with clickUrl still set means the result is pending, so the
				// user only sees a toast.
				DisplayUtils.showToast("正在获取下载链接");
			}
		}
		
	}

	//网络类型为 2 时直接下载，否则按设置弹窗确认
	final void confirmDownload(final AdRequestInfo ad, final int networkType,
			final ProgressListener listener) {
		// Network type 2 downloads at once. Other types show the confirm dialog unless the
		// dwlconfirm preference is false; a missing preference counts as true.
		if (networkType == 2) {
			startDownload(ad, networkType, listener);
		} else if (DisplayUtils.getSharedPreferences().getBoolean("dwlconfirm", true)) {
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("是否在非wifi环境下下载？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							if (listener != null) {
								listener.onProgress(33);
							}
						}
					})
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							if (listener != null) {
								listener.onProgress(34);
							}
							startDownload(ad, networkType, listener);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							if (listener != null) {
								listener.onProgress(33);
							}
						}
					})
					.create();
			if (dialog != null) {
				if ("SSP_SDK".equals("ASDK") && !(context instanceof Activity)) {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
			// Progress 32 is sent as soon as the dialog is shown, before the user answers. The
			// negative button and cancel send 33; confirm sends 34 and then starts the download.
			if (listener != null) {
				listener.onProgress(32);
			}
		} else {
			startDownload(ad, networkType, listener);
		}
	}

	/**
	 * Starts the download with no further checks; confirmDownload makes the network and preference
	 * choice before calling it.
	 */
	final void startDownload(AdRequestInfo ad, int networkType,
			ProgressListener listener) {
		// Download state reaches the listener through AppStatusListener, which also holds this
		// controller and the ad.
		AppDownloader.start(ad, new AppStatusListener(this, ad, listener));
	}


	/**
	 * Opens the landing page either in an AdDialog on the Activity or in BrowserActivity2. Either
	 * way the caller's listener still gets every state through the wrapper.
	 */
	private void openInWebView(final AdRequestInfo ad,
			final ProgressListener listener, String url) {
		// Wraps the caller's listener. On state 4 (the page-loaded log) the click is reported
		// once, guarded by clickReported.
		ProgressListener pl = new ProgressListener() {
			@Override
			public void onProgress(int state) {
				AdLog.info("onClickAdStateChang----" + state
						+ AdReport.formatTime(System.currentTimeMillis()));
				if (listener != null) {
					listener.onProgress(state);
				}
				if (state == 4) {
					AdLog.info("web 页加载完毕");
					if (!ad.clickReported) {
						ad.clickReported = true;
						reportEvent(ad, 1);
					}
				}
			}
		};
		if ("SSP_SDK".equalsIgnoreCase("SSP_SDK") && context instanceof Activity) {
			// Only an Activity can hold the dialog. Other contexts open BrowserActivity2 below.
			AdDialog dialog = new AdDialog((Activity) context);
			dialog.setListener(pl);
			dialog.show(url, false);
		} else {
			// The browser activity gets the landing page, the tracker at index 1, the
			// direct-download flag, the app id and the slot id as extras.
			Intent intent = new Intent(context,BrowserActivity2.class);
			intent.putExtra("url", ad.clickUrl);//落地页
			intent.putExtra("trck_url", ad.trackers.get(1));
			intent.putExtra("is_direct", ad.direct);//是否可以卡直接下载
			intent.putExtra("app_id", SdkConfig.appId);
			intent.putExtra("ad_id", requestParams.getAdSlotId());
			if(context instanceof Activity){
				((Activity)context).startActivity(intent);
			}else{
				// Starting an activity from a context that is not an Activity needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DisplayUtils.toApplicationContext(context).startActivity(intent);
			}
		}
	}

	@Override
	public long getRefreshInterval() {
		// Gives 10 s until a successful response replaces it with sameViewInterval seconds times
		// 1000; for example, 30 becomes 30000 ms.
		return refreshIntervalMs;
	}
	
	long refreshIntervalMs = 10 * 1000;

	@Override
	public AdRenderer createView(Context context, int width, int height) {
		return new AdBannerView(context,width,height);
	}

	@Override
	public final void requestAd(int typeId, int[] sizes) {
		// The public entry passes an empty app id and package name into the synchronized overload.
		requestAd("","",typeId,sizes);
	}
	
	/**
	 * Does nothing while the ad switch is off. A null report flushes pending cached errors
	 * instead, and a report whose code fails isValidCode is dropped. Any other report gets the
	 * response id, type, slot id, app id and the four timestamps, and is posted on the "ReportEro"
	 * pool.
	 */
	void reportError(AdReport report, AdRequestInfo info) {
		if (AdReport.isAdSwitchOn()) {
			ErrorCachePoster poster = null;
			if (report != null) {
				if (AdReport.isValidCode(report.errorCode)) {
					report.setResponseId(responseId);
					report.setAdType(adType);
					if (requestParams != null) {
						report.setAdSlotId(requestParams.getAdSlotId());
						String id = requestParams.getAppId();
						if(!TextUtils.isEmpty(id)){
							report.setAppId(id);
						}else {
							if("SSP_SDK".equals("SSP_SDK")){
								report.setAppId(SdkConfig.appId);
							}
						}
					} else {
						// There has been no requestAd yet, so the constructor's ad space id and
						// the global app id stand in.
						report.setAdSlotId(adSpaceId);
						report.setAppId(SdkConfig.appId);
					}
					// Start time comes from requestTime, request time from requestStartTime and
					// return time from responseTime. The ad's display and close times are added
					// below only when an ad is given.
					report.setStartTime(requestTime);
					report.setRequestTime(requestStartTime);
					report.setReturnTime(responseTime);
					if(info != null){
						report.setDisplayTime(info.startTimeMs);
						report.setCloseTime(info.endTimeMs);
					}
					poster = new ErrorCachePoster(report);
				}
			} else {
				ErrorCachePoster.postPendingErrors();
			}
			if (poster != null) {
				ThreadPools.getNamedPool("ReportEro").execute(poster);
			}
		}
	}

	/**
	 * Posts to the UI thread so onError runs there even when called from an HTTP callback thread.
	 */
	void notifyError(final String msg, final int code) {
		DisplayUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.onError(msg, code);
				}
			}
		});
	}
	
	@Override
	public void bindImage(View view,String url) {
		ImageLoader2.showImage(view, url);
	}
	
	/**
	 * Each call replaces requestParams, requestTime and adType. Then network (-1 gives -1280) and
	 * ad space id (empty gives -1281) are checked before the HTTP call.
	 */
	private synchronized void requestAd(String appId,String pkgName, int typeId, int[] sizes) {
		// These fields are set before the network check, so error reports from a failed attempt
		// still describe this request.
		requestParams = new AdRequestParams(appId, adSpaceId, pkgName, typeId, sizes);
		requestTime = System.currentTimeMillis();
		adType = AdType.fromTypeId(typeId);

		if (SeedProvider.getNetworkType() != -1) {
			AdLog.info(getClass().getSimpleName() + "showAd start");

			AdLog.info("广告开始:" + AdReport.formatTime(System.currentTimeMillis()));
			if(!TextUtils.isEmpty(adSpaceId)){
				requestHandler.execute();
			}else{
				notifyError("广告 id 为空", -1281);
			}
		} else {
			notifyError("无网络", -1280);
		}
	}
	
	/**
	 * Tells the listener, through onRequestStart, that the request starts.
	 */
	final void notifyRequestStart() {
		// AdRequestCallback.onStart sets the same field just before calling this method.
		this.requestStartTime = System.currentTimeMillis();
		AdLog.info("广告开始请求:"
				+ AdReport.formatTime(System.currentTimeMillis()));
		if (this.callback != null)
			this.callback.onRequestStart();
	}

	@Override
	public void setClickListener(ClickListener listener) {
		adListener = listener;
		
	}
	
	@Override
	public synchronized void reportImpression(AdRequestInfo adRequestInfo) {
		// impressionReported makes the show event report once per ad. startTimeMs later becomes the
		// display time in error reports.
		if (adRequestInfo.impressionReported == false) {
			adRequestInfo.impressionReported = true;
			adRequestInfo.startTimeMs = System.currentTimeMillis();

			AdLog.info("广告展示:"
					+ AdReport.formatTime(adRequestInfo.startTimeMs));
			reportEvent(adRequestInfo, 0);
		}
	}

	@Override
	public void onTracked(AdRequestInfo resultInfo,int type,String result) {
		if(!"Ok".equals(result)){
			AdReport report = new AdReport();
			report.isShow = "1";
			// Any result other than "Ok" becomes an error report with isShow "1". Type 6 gets code
			// 0 and every other type gets -10, and reportError may still drop the report through
			// isValidCode.
			report.errorCode = type == 6?0 : -10;
			report.erosMsg = result;
			reportError(report,resultInfo);
		}
		
		if(adListener != null){
			// Forwarded for both success and failure results.
			adListener.onTracked(resultInfo, type, result);
		}
	}

  
	@Override
	public void handleClick(AdRequestInfo adRequestInfo,
			ProgressListener listener) {
		AdLog.info("clickAd----" + AdReport.formatTime(System.currentTimeMillis()));
		// Network type -1 stops every click type and only shows a toast; other values are passed
		// on to the download path.
		int networkType = SeedProvider.getNetworkType();
		if (networkType != -1) {
			final String url = adRequestInfo.clickUrl;
			// Needs network and a non-empty clickUrl, and monkey tests skip it. Unknown interaction
			// types are ignored. Type 3 reports the click only when clickReported is unset, and does
			// not set it.
			if (!TextUtils.isEmpty(url) && !SdkConfig.isMonkeyTest()) {
				int interactionType = adRequestInfo.interactionType;
				if (interactionType == 1) {
					// webview加载html
					openInWebView(adRequestInfo, listener, url);
				} else if (interactionType == 2) {
					handleDownloadClick(adRequestInfo, networkType, listener);
				} else if (interactionType == 3) {
					if (!adRequestInfo.clickReported) {
						reportEvent(adRequestInfo, 1);
					}
					// Opened outside the app through DeviceInfo whether or not the click was
					// reported.
					DeviceInfo.openUrl(url);
				}
			}
		} else {
			DisplayUtils.showToast("无网络");
		}

	}

	/**
	 * Takes the code from the text after ",eorroCode:" (11 characters) to the end of status. For
	 * example, "x,eorroCode:-3" gives -3. A parse error is caught and printed, and nothing is
	 * reported.
	 */
	@Override
	public void reportFailure(AdRequestInfo adRequestInfo, String status,
			boolean success) {
		try {
			int start = status.indexOf(",eorroCode:");
			int end = status.length();
			String errorCode = status.substring(start + 11, end);
			int code = Integer.parseInt(errorCode);
			if (AdReport.isValidCode(code)) {
				AdReport report = new AdReport();
				// The success flag is sent as isShow "1" and failure as "0"; the whole status
				// string becomes the message.
				report.isShow = success ? "1" : "0";
				report.errorCode = code;
				report.erosMsg = status;
				reportError(report, adRequestInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns true when less than the given fraction of the view can be seen. The fraction is
	 * clamped to 0 through 1, so 1.5 acts as 1.
	 */
	@Override
	public boolean isShownLessThan(View adview,float percentage) {
		
		try{
			if (percentage < 0.0f) {
				percentage = 0.0f;
			} else if (percentage > 1.0f) {
				percentage = 1.0f;
			}
			
			float viewArea = adview.getMeasuredHeight()
					* adview.getMeasuredWidth();
			Rect currentViewRect = new Rect();
			boolean isVisible = adview.getGlobalVisibleRect(currentViewRect);

			AdLog.info("currentViewRect:" + currentViewRect.toShortString());
			if (!isVisible) {
				return true;
			}

			int currentViewWidth = currentViewRect.right - currentViewRect.left;
			int currentViewheight = currentViewRect.bottom - currentViewRect.top;
			int currentVisibleArea = currentViewWidth * currentViewheight;
			// For example, a 100x200 view with 100x50 visible gives 5000 / 20000 = 0.25, which is
			// below 0.5, so it returns true.
			float percent = currentVisibleArea / viewArea;
			if (percent < percentage) {
				return true;
			}

			View view = adview;
			// Walks up the view tree: any ancestor that is not VISIBLE hides the ad, and at each
			// level only later siblings are checked as covers.
			while (view.getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent.getVisibility() != View.VISIBLE) {
					return true;
				}
				int currentIndex = 0;
				for (currentIndex = 0; currentIndex < parent.getChildCount(); currentIndex++) {
					if (parent.getChildAt(currentIndex) == view) {
						break;
					}
				}
				// Starts after the view's own index, because later children of a ViewGroup are
				// drawn on top by default.
				currentIndex++;

				while (currentIndex < parent.getChildCount()) {
					Rect viewRect = new Rect();
					adview.getGlobalVisibleRect(viewRect);

					View nextView = parent.getChildAt(currentIndex);
					Rect otherViewRect = new Rect();
					nextView.getGlobalVisibleRect(otherViewRect);

					AdLog.info("viewRect:" + viewRect.toShortString());
					AdLog.info("otherViewRect:" + otherViewRect.toShortString());

					if (nextView.getVisibility() == View.VISIBLE) {
						if (Rect.intersects(viewRect, otherViewRect)) {
							// A sibling covers the ad only if it is visible, overlaps it, and has
							// a background or is clickable.
							if (nextView.getBackground() != null
									|| nextView.isClickable()) {
								int left = Math.max(viewRect.left,
										otherViewRect.left);
								int top = Math.max(viewRect.top,
										otherViewRect.top);
								int right = Math.min(viewRect.right,
										otherViewRect.right);
								int bottom = Math.min(viewRect.bottom,
										otherViewRect.bottom);

								int blockArea = 0;

								// The overlap counts only when it has positive width and height.
								if (left < right && top < bottom) {
									blockArea = (right - left)
											* (bottom - top);
								}

								float blockPercent = blockArea / viewArea;

								// Each covering sibling is checked on its own, and the overlaps
								// are not added up. For example, a 15000 overlap on a 20000 area
								// leaves 0.25, which is below 0.5, so it returns true.
								if (1 - blockPercent < percentage) {
									return true;
								}
							}
						}
					}
					currentIndex++;
				}
				view = parent;
			}
		}catch(Exception e){
			// Any exception ends the check with false, meaning the view counts as shown.
			e.printStackTrace();
		}

		return false;
	
	}

}
