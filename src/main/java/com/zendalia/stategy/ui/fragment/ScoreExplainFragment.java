/*
 * Shows a score-explanation web page scaled to the screen width, plus two buttons that send
 * broadcasts to close the host screen, and an optional entry that launches or downloads a separate
 * app. The GameConfig.switches entry with location 1 decides whether that entry appears and which
 * APK URL it uses. Installation of the app is checked each time the views are built. A tap
 * launches the app if it is installed. Otherwise it downloads the APK through the HttpDownloader
 * created in onCreateView: directly on Wi-Fi, or after a WifeDialog confirmation on other
 * networks.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.http.download.HttpDownloader;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.ResUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.File;

public class ScoreExplainFragment extends BaseFragment implements View.OnClickListener {
	private TextView downloadButton;
	private TextView signInButton;
	private WebView webView;
	/**
	 * Package-visible. It is looked up in initViews and gets a click listener only when the
	 * download switch is enabled.
	 */
	TextView wankaDownloadButton;

	private WifeDialog wifeDialog;
	/**
	 * Set by checkWankaInstalled during initViews, so it is refreshed only when the view is
	 * rebuilt.
	 */
	private boolean wankaInstalled;
	private boolean wankaEnabled;
	/**
	 * Stays empty until a matching switch supplies a URL; downloadWanka does nothing while it is
	 * empty.
	 */
	private String wankaApkUrl = "";
	/**
	 * The switch location value that identifies the download entry in GameConfig.switches.
	 */
	private static final int LOCATION_DOWNLOAD = 1;
	private HttpDownloader httpClient;

	private Handler handler = new ScoreExplainHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = View.inflate(MyApplication.getAppContext(),
				R.layout.scroe_explain_fragment, null);
		// A new downloader is created for each view, with a fixed browser user-agent, a 10-second
		// timeout and a 3-second retry delay. Thread count is twice the core count plus one, so 4
		// cores give 9 threads.
		httpClient = new HttpDownloader(
				"Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		httpClient.setThreadCount(Runtime.getRuntime().availableProcessors() * 2 + 1);
		httpClient.setTimeout(10000L);
		httpClient.setRetryDelay(3000);
		initViews(rootView);
		initTitleBar();
		return rootView;
	}

	private void initViews(View rootView) {
		checkWankaInstalled();
		Activity activity = getActivity();
		webView = (WebView) rootView.findViewById(R.id.wv_scroe_explain);
		downloadButton = (TextView) rootView.findViewById(R.id.tv_scroe_explain_download);
		signInButton = (TextView) rootView.findViewById(R.id.tv_scroe_explain_signin);

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		if (activity != null) {
			WindowManager windowManager = activity.getWindowManager();
			int width = windowManager.getDefaultDisplay().getWidth();
			// Scales the page against a 720-pixel-wide design: a 1080-pixel screen gives
			// 1080/720*100 = 150 percent, and a 480-pixel screen gives 66.
			webView.setInitialScale((int) ((width / 720.0) * 100.0));
		}
		webView.loadUrl(ApiUrls.expScoreDescUrl);

		downloadButton.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		if (activity != null && wifeDialog == null) {
			wifeDialog = new WifeDialog(activity);
		}

		// 根据开关配置决定是否显示下载入口
		wankaDownloadButton = (TextView) rootView.findViewById(R.id.tv_download_wanka);
		// The loop keeps scanning after a match, so when several entries have location 1, the last
		// one decides both the URL and the enabled flag. If nothing matches, wankaEnabled keeps
		// its previous value, which is false on first creation.
		if (GameConfig.switches != null && !GameConfig.switches.isEmpty()) {
			for(int i=0;i<GameConfig.switches.size();i++){
				if(GameConfig.switches.get(i).location==LOCATION_DOWNLOAD){
					wankaApkUrl = GameConfig.switches.get(i).switch_val;
					if(GameConfig.switches.get(i).status==1){
						wankaEnabled=true;
					}else{
						wankaEnabled=false;
					}
				}
			}
		}
		// The listener is attached only when the entry is enabled, so the hidden layout's button
		// never starts a download.
		if (wankaEnabled) {
			rootView.findViewById(R.id.ll_download_layout).setVisibility(View.VISIBLE);
			wankaDownloadButton.setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.ll_download_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
	 * is the only signal used.
	 */
	private void checkWankaInstalled() {
		try {
			MyApplication.getAppContext().getPackageManager()
					.getPackageInfo("com.syzs.wk",
							PackageManager.GET_ACTIVITIES);
			wankaInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			wankaInstalled = false;
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			TitleBar titleBar = new TitleBar(activity);
			titleBar.setTitle(ResUtils.getString(R.string.score_explain));
			titleBar.setBackBtnEnable(new ScoreExplainBackListener(this));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Broadcasts a switch to MainActivity's recommend tab, then broadcasts FINISH_ACTION with
		// FINISH_KEY set to "finish".
		case R.id.tv_scroe_explain_download:
			Activity activity = getActivity();
			if (activity != null) {
				Intent it = new Intent();
				it.setAction(MainActivity.TAB_SWITCH_ACTION);
				it.putExtra(MainActivity.TAB_SWITCH_ACTION, MainActivity.TAB_RECOMMEND_INDEX);
				MyApplication.getAppContext().sendBroadcast(it);
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				Intent intent= new Intent(ReplacFragmentActivity.FINISH_ACTION);
				intent.putExtra(ReplacFragmentActivity.FINISH_KEY, "finish");
				activity.sendBroadcast(intent);
			}
			break;
		// Sends only the finish broadcast, with no tab switch.
		case R.id.tv_scroe_explain_signin:
			Activity activity2 = getActivity();
			if (activity2 != null) {
				Intent intent= new Intent(ReplacFragmentActivity.FINISH_ACTION);
				intent.putExtra(ReplacFragmentActivity.FINISH_KEY, "finish");
				activity2.sendBroadcast(intent);
			}
			break;
			case R.id.tv_download_wanka:
				// If launching the installed app fails, a retry toast is shown instead of a crash.
				if(wankaInstalled){
					try {
						AppUtils.launchApp("com.syzs.wk");
					} catch (Exception e) {
						ToastUtils.show(MyApplication.getAppContext(),"出错了,再试一下.");
						e.printStackTrace();
					}
				}else {
					// With no network only a toast appears; on Wi-Fi the download starts at once;
					// any other network asks for confirmation first.
					if (AppUtils.isNetworkAvailable()) {
						if (AppUtils.isWifi()) {
							downloadWanka();
						}else {
							showWifiDialog();
						}
					}else {
						ToastUtils.showNoNetworkToast(getActivity());
					}
				}
				break;
		default:
			break;
		}
	}
	/**
	 * Builds a fresh dialog for each call, gated on the field dialog not showing. Confirm starts
	 * the download and dismisses the dialog, while cancel only dismisses it. Any exception here is
	 * swallowed, so the dialog simply does not appear.
	 */
	public void showWifiDialog(){
		try {
			FragmentActivity activity = getActivity();
		if (activity!=null&&!wifeDialog.isShowing()) {
			final WifeDialog wifiDialog = new WifeDialog(activity);
			wifiDialog.setConfrim(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadWanka();
					wifiDialog.dismiss();
				}
			});
			wifiDialog.setCancel(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wifiDialog.dismiss();
				}
			});
			wifiDialog.show();
		}
		} catch (Exception e) {
		}
	}
	/**
	 * Downloads into the file chosen by ApkCache. WankaDownloadCallback gets the fragment, the
	 * cache and the target file so that it can act on the finished download.
	 */
	final void downloadWanka() {
		if(!TextUtils.isEmpty(wankaApkUrl)){
		 ApkCache apkCache = new ApkCache(MyApplication.getAppContext());
		 File cacheFile = apkCache.getCacheFile();
		 httpClient.download(wankaApkUrl,cacheFile.getAbsolutePath(),true,true,new WankaDownloadCallback(this,apkCache,cacheFile));
		}
	}
}
