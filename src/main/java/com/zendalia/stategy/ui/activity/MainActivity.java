/*
 * Runs the home screen: a pager of tab fragments switched by a radio group, per-tab open counters
 * kept in SharedPreferences, a title bar whose right button points at a configured game, and
 * popups and ads shown on daily schedules. initView registers two receivers on the application
 * context and builds the handler and preference objects that the tab listener and title bar use
 * later; onDestroy releases them. A tab change comes either from a tap or from a TAB_SWITCH_ACTION
 * broadcast, which checks a button and so runs the same listener. startDownload keeps its state in
 * downloading and downloadTask, and WifeDialog prompts pass user choices to listener classes.
 */
package com.zendalia.stategy.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c_2;
import com.obtatec.ad.interstitial.GioneeInterstitialAd;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.content.net.task.TabLoadTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.adapter.MainPagerAdapter;
import com.zendalia.stategy.ui.factory.FragmentFactory;
import com.zendalia.stategy.ui.fragment.AbsNetFragment;
import com.zendalia.stategy.ui.view.NoScorllViewPager;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.InstallTipHelper;
import com.zendalia.stategy.support.Logger;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.SwitchDialog;
import com.zendalia.stategy.support.ToastUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

// 应用首页主窗口
public class MainActivity extends BaseActivity implements SwitchDialog.OnDownloadRequestListener {
	/**
	 * Package looked up in showStartupDialogIfDue and passed to InstallTipHelper; when it is
	 * installed, the startup popup is skipped.
	 */
	private static final String GIFT_APP_PACKAGE = "com.syzs.wk";
	/**
	 * Posted 2000 ms after a first back press; the handler then clears exitPending so a later
	 * press starts over.
	 */
	private static final int MSG_RESET_EXIT = 1;
	/**
	 * These three values are codes read from the TAB_SWITCH_ACTION broadcast extra, not pager
	 * positions, which shift depending on whether the recommend tab is shown.
	 */
	public static final int TAB_ME_INDEX = 1; // 我的tab
	public static final int TAB_RECOMMEND_INDEX = 2; // 推荐tab
	private static final int TAB_ASSIST_INDEX = 3; // 必备助手tab
	// 中间弹出框显示
	public static final int LOCATION_POPUP = 4;
	// 礼包申请
	public static final int LOCATION_GIFT = 6;
	public static final String GIFT_APK_NAME = "HjGiftApp.apk";


	// 首页二级界面跳转tab
	public static String TAB_SWITCH_ACTION = "com.zendalia.stategy.ui.activity.MainActivity";
	public static final String UPDATE_INFO = "update_info";
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000; // 一天时间毫秒值
	/**
	 * Makes the handler call showExitDialog; the handler is given to InstallTipHelper when a gift
	 * switch is on.
	 */
	public static final int MSG_SHOW_DIALOG = 0;
	public static String ME_FRAGMENT_NAME = "MeFragment";

	private NoScorllViewPager viewPager;
	private String[] tabTitles;
	public RadioButton recommendTabButton;
	private RadioButton meTabButton;
	private RadioButton assistTabButton;
	/**
	 * Created in initView; onDestroy removes all of its pending messages.
	 */
	private MainHandler handler;
	// 是否准备退出应用
	private boolean exitPending;
	// hj_Strategy_Statistics_time_setting.xml 保存游戏包名和下载地址
	private SharedPreferences timePrefs;
	// 是否已安装礼包
	private boolean giftAppInstalled;
	/**
	 * Store for per-tab open counters; the editor below is created once in initView and reused by
	 * every tab change.
	 */
	private SharedPreferences statsPrefs;
	private SharedPreferences.Editor statsEditor;
	/**
	 * Public and only initialised here; startDownload reads it together with downloadTask.
	 */
	public boolean downloading = false;
	private TabSwitchReceiver tabReceiver;
	/**
	 * Keeps TabSwitchReceiver from being registered twice and lets onDestroy unregister only what
	 * was registered.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Limits showInsertAdIfDue to one insert ad per activity instance.
	 */
	private boolean splashAdShown = false;
	private TextView newShopText;
	// 游戏包名
	String gamePackage;
	/**
	 * Filled in initListener from timePrefs, falling back to the default_game_load_url string;
	 * gameInstalled records whether gamePackage was found at that moment.
	 */
	String gameUrl;
	boolean gameInstalled;
	/**
	 * Makes the gift install check run at most once per activity, on the first selection of the
	 * assist tab.
	 */
	private boolean assistTabVisited = false;

	/**
	 * Sets up the window, both receivers, the handler and the preference objects, then may show
	 * the startup popup.
	 */
	@Override
	protected void initView() {
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because the window rejects feature requests once
		// content has been set.
		setContentView(R.layout.activity_main);
		// Registered on the application context rather than the activity, so it stays registered
		// until onDestroy unregisters it; the flag and null check stop a second initView call from
		// registering again.
		if (receiverRegistered == false && null == tabReceiver) {
			tabReceiver = new TabSwitchReceiver();
			MyApplication.getAppContext().registerReceiver(tabReceiver, new IntentFilter(TAB_SWITCH_ACTION));
			receiverRegistered = true;
		}
		handler = new MainHandler(this);
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS when its dialogs should close, for
		// example on a home press; HomeKeyReceiver handles it.
		MyApplication.getAppContext().registerReceiver(closeDialogReceiver, intentFilter);
		statsPrefs = getSharedPreferences("hj_Strategy_Statistics", Context.MODE_PRIVATE);
		timePrefs = getSharedPreferences("hj_Strategy_Statistics_time_setting",
				Context.MODE_PRIVATE);
		statsEditor = statsPrefs.edit();
		showStartupDialogIfDue();
	}

	/**
	 * 初始化定时弹出礼包提示框
	 */
	private void showStartupDialogIfDue() {
		// 判断应用是否安装,静默方式
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means it is installed.
			MyApplication.getAppContext().getPackageManager().getPackageInfo(
					GIFT_APP_PACKAGE,
					PackageManager.GET_ACTIVITIES);
			giftAppInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			giftAppInstalled = false;
			e.printStackTrace();
		}
		// Used only to store the hour of the popup, 0 to 23, in home_show_dialog_time.
		Calendar calendar = Calendar.getInstance();
		// 存储弹窗的次数
		int show_dialog_num = PrefUtils.getInt("show_dialog_num", 1);
		// 上一次记录天数
		long same_day_time = PrefUtils.getLong("same_day_time", 0);
		// 当前时间
		long currentTimeMillis = System.currentTimeMillis();
		// Example: on first run the saved time is 0, which falls on another day and is more than 6
		// hours before now, so with count 1 and a matching switch the popup shows and the count 2
		// and the current time are saved. A second launch on that same day takes the else branch
		// and sets the count back to 1.
		if (false == AppUtils.isSameDay(new Date(same_day_time), new Date(
				currentTimeMillis))) {// 不是同一天
			if (show_dialog_num < 3) {// 弹窗少于3次
				// 6 * 60 * 60 * 1000L is 21,600,000 ms.
				if (currentTimeMillis - same_day_time >= 6 * 60 * 60 * 1000L && !giftAppInstalled) {// 时间大于6小时,未安装礼包
					if (null != GameConfig.switches && !GameConfig.switches.isEmpty()) {
						for (int i = 0; i < GameConfig.switches.size(); i++) {
							// Each switch entry with location 4 and status 1 shows its own
							// SwitchDialog while the network is up, so several matching entries
							// give several dialogs in one call.
							if (GameConfig.switches.get(i).location == LOCATION_POPUP) {// 中间弹出框
								if (GameConfig.switches.get(i).status == 1 && AppUtils.isNetworkAvailable()) {
									PrefUtils.setInt("home_show_dialog_time", calendar.get(
											Calendar.HOUR_OF_DAY));
									// The saved count takes this popup in. It starts at 1, and
									// fewer than 3 is required.
									PrefUtils.setInt("show_dialog_num", show_dialog_num + 1);
									PrefUtils.putLong("same_day_time", currentTimeMillis);
									SwitchDialog dialog = new SwitchDialog(this);
									dialog.show(GameConfig.switches.get(i).switch_val, false,
											false);
									show_dialog_num++;
								}
							}
						}
					}
				}
			}
		} else {
			// 同一天,仅相应弹窗次数置1
			PrefUtils.setInt("show_dialog_num", 1);
		}

	}

	/**
	 * 保持app基础更新信息
	 *
	 */
	private void checkForUpdates() {
		// Registers this activity as the listener of the shared UpdateChecker before the check
		// starts; any failure is printed and ignored so startup goes on.
		try {
			com.zendalia.stategy.content.updata.UpdateChecker mUpdateChecker = com.zendalia.stategy.content.updata.UpdateChecker
					.getInstance(MyApplication.getAppContext());
			mUpdateChecker.setListener(this);
			mUpdateChecker.check();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showExitDialog() {
		Log.e("Main", "进入调用弹出窗口了");
		try {
			// isFinishing keeps the dialog off a window that is going away, where showing it would
			// fail with a bad window token.
			if (null != this && !isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setMessage("海量福利，等你来拿！")
						.setPositiveButton("免流量安装", new InstallApkClickListener(this))
						.setNegativeButton("取消", new EmptyDialogClickListener(this));
				// Not cancelable, so back presses and outside taps do not dismiss it; only the two
				// buttons close it.
				builder.setCancelable(false);
				builder.show();
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void initData() {
		meTabButton = (RadioButton) findViewById(R.id.rb_me_tab);
		recommendTabButton = (RadioButton) findViewById(R.id.rb_recommend_tab);
		newShopText = (TextView) findViewById(R.id.tv_shop_new_text);
		assistTabButton = (RadioButton) findViewById(R.id.rb_assist_tab);
		// loginFig为0时修改必备为福利
		if(Integer.valueOf(GameConfig.loginFig)==0){
			assistTabButton.setText("福利");
		}
		// home_tab_items is used with the recommend tab and home_tab_items_three without it; the
		// chosen titles go to MainPagerAdapter.
		if (GameConfig.showRecommendTab) {
			tabTitles = AppUtils.getStringArray(R.array.home_tab_items);
			recommendTabButton.setVisibility(View.VISIBLE);
		} else {
			tabTitles = AppUtils.getStringArray(R.array.home_tab_items_three);
			recommendTabButton.setVisibility(View.GONE);
		}
		viewPager = (NoScorllViewPager) findViewById(R.id.vp_main);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), tabTitles));
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_group);
		// The flag is captured now, so TabCheckListener's page numbers follow the value
		// showRecommendTab had at this point.
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(GameConfig.showRecommendTab));
		RadioButton homeTabButton = (RadioButton) findViewById(R.id.rb_home_tab);
		// The listener is already attached, so this check selects page 0 and counts one homepage
		// visit on every start.
		homeTabButton.setChecked(true);
		checkForUpdates();
		// Ads only run when initad is 1. useGioneeAds picks the Gionee interstitial; otherwise
		// HjAdManager's daily insert ad is used.
		if (PrefUtils.getInt("initad", 0) == 1) {
			if (GameConfig.useGioneeAds) {
				showInterstitialAd();
			} else {
				showInsertAdIfDue();
			}
		}

	}

	/**
	 * Kept so onDestroy can destroy it; null unless showInterstitialAd ran.
	 */
	GioneeInterstitialAd interstitialAd;

	/**
	 * 加载金立插屏广告
	 */
	private void showInterstitialAd() {
		// Uses adInsertId as the ad id; loading starts at once and InterstitialAdListener receives
		// the result.
		interstitialAd = GioneeInterstitialAd.newInstance(this,
				GameConfig.adInsertId);
		interstitialAd
				.setInterstitialListener(new InterstitialAdListener(this));
		interstitialAd.loadAd();
	}

	/**
	 * Sets the title, then chooses the right button: with no saved game package or url it uses the
	 * home_right_recommed text and HomeRightButtonListener; otherwise it shows start or download
	 * text depending on whether the package is installed.
	 */
	@Override
	protected void initListener() {
		TitleBar title = new TitleBar(this);
		// An empty saved app_title falls back to the app_name string.
		if (TextUtils.isEmpty(PrefUtils.getString("app_title", ""))) {
			title.setTitle(AppUtils.getString(R.string.app_name));
		} else {
			title.setTitle(PrefUtils.getString("app_title", ""));
		}
		title.setGameIconEnable();
		String rightText = "";
		gamePackage = timePrefs.getString("hj_Strategy_Statistics_time_setting_game_package",
				"");
		// Because the url has a default, the first branch needs an empty package unless an empty
		// url was saved or the default string is empty.
		gameUrl = timePrefs.getString("hj_Strategy_Statistics_time_setting_game_url",
				AppUtils.getString(R.string.default_game_load_url));
		if (TextUtils.isEmpty(gamePackage) || TextUtils.isEmpty(gameUrl)) {
			rightText = AppUtils.getString(R.string.home_right_recommed);
			title.setRightBack(R.drawable.home_right_selector);
			title.setRightBtnEnable(rightText, new HomeRightButtonListener(this));

		} else {
			// If getPackageManager returns null, rightText stays empty and the button gets no
			// label.
			PackageManager mPackageManager = getPackageManager();
			if (null != mPackageManager) {
				try {
					PackageInfo packageInfo = mPackageManager
							.getPackageInfo(gamePackage, 0);
					if (null != packageInfo) {
						rightText = AppUtils.getString(R.string.title_right_start_text);
						gameInstalled = true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					rightText = AppUtils.getString(R.string.title_right_download_text);
					gameInstalled = false;
				}
			}
			title.setRightBtnEnable(rightText,
					new RightButtonListener(this, mPackageManager));
		}
	}

	/**
	 * tab加载内容
	 *
	 * @param position
	 */
	private void loadTabContent(int position) {
		// The task gets the application context, not the activity.
		TabLoadTask task = new TabLoadTask(
				MyApplication.getAppContext(), position);
		task.execute();
	}

	/**
	 * A static class holding a WeakReference, so a queued or delayed message does not keep a
	 * finished activity reachable; both cases do nothing once the activity has been collected.
	 */
	public static class MainHandler extends Handler {
		// 构建弱引用
		WeakReference<MainActivity> weakReference;

		public MainHandler(MainActivity activity) {
			// 强引用对象加入弱引用中
			weakReference = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// 取出弱引用中的 强引用对象
			MainActivity refActivity = weakReference.get();
			switch (msg.what) {
				case MSG_RESET_EXIT:
					if (refActivity != null) {
						refActivity.exitPending = false;
					}
					break;
				case MSG_SHOW_DIALOG:
					Log.e("Main", "收到消息了");
					if (refActivity != null) {
						refActivity.showExitDialog();
					}
					break;
			}
		}
	}

	// 返回键/home键判断
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two-press exit: the first back press sets exitPending, shows a toast and posts
		// MSG_RESET_EXIT for 2000 ms later; a second press inside that window calls exitApp.
		// Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show
		// the toast twice.
		boolean dealDown;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {// 是否准备退出
				exitPending = true;// 准备退出
				Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT)
						.show();
				if (null != handler) {
					handler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 2000L);// 2s之后重置
				}
			} else {
				exitApp();// 退出应用
			}
			// Back is always consumed here, so the default finish on back never runs.
			dealDown = true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			ToastUtils.showToast(MyApplication.getAppContext(), "点击home了");
			dealDown = super.onKeyDown(keyCode, event);
		} else {
			dealDown = super.onKeyDown(keyCode, event);
		}

		return dealDown;
	}

	/**
	 * 下载文件
	 *
	 * @param urlString 下载路径
	 * @param filename  文件名
	 * @param button
	 * @param progress
	 */
	public void startDownload(String urlString, String filename,
							  TextView button, ProgressBar progress) {
		// Gets the target file from ApkCache and binds the progress bar's click listener to it
		// before deciding: when downloading is set and a task handle exists, it shows the prompt
		// and deletes the file; otherwise it calls c_2.a with that file's path and keeps the
		// returned handle in downloadTask.
		c_2 httpDownloader = new c_2(
				"Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		httpDownloader.b(10000L);
		httpDownloader.b(3000);
		ApkCache apkCache = new ApkCache(this);
		final File file = apkCache.getFile();
		progress.setOnClickListener(new DownloadClickListener(MainActivity.this, button,
				progress, file));
		if (downloading && null != downloadTask) {
			showDownloadPrompt(button, progress);// 弹出下载提示
			// 文件删除,并返回
			if (null != file) {
				file.delete();
			}
		} else {
			// With no file from ApkCache nothing starts, and downloadTask keeps its old value.
			if (null != file) {
				downloadTask = httpDownloader.a(urlString, file.getAbsolutePath(), true,
						true,
						new DownloadProgressListener(this, button, progress, file, apkCache));
			}
		}

	}

	/**
	 * 弹出下载提示框
	 *
	 * @param button
	 * @param progress
	 */
	void showDownloadPrompt(TextView button, ProgressBar progress) {
		// Confirm only closes the dialog; the cancel button passes the same button and progress
		// bar to DownloadStartListener.
		WifeDialog wifeDialog = new WifeDialog(MainActivity.this);
		wifeDialog.setTitle(AppUtils.getString(R.string.download_hint));
		wifeDialog.setMessage(AppUtils.getString(R.string.download_message));
		wifeDialog.setConfrim(new DialogDismissListener(MainActivity.this, wifeDialog));
		wifeDialog.setCancel(new DownloadStartListener(MainActivity.this, button,
				progress, wifeDialog));
		wifeDialog.show();
	}

	/**
	 * Handle returned by c_2.a; startDownload treats a non-null handle together with downloading
	 * set as a download already running.
	 */
	com.a.a.e.c<File> downloadTask;

	// 只在尚未弹出时创建并显示
	WifeDialog wifeDialog;

	/**
	 * Confirm goes to InstallClickListener and close goes to DeleteFileClickListener, both given
	 * the event. Since the dialog is stored in the field and not cleared here, later requests show
	 * nothing while the field stays set.
	 */
	@Override
	public void onDownloadRequest(final com.a.a.e.e<File> event) {
		if (null == wifeDialog) {
			wifeDialog = new WifeDialog(MainActivity.this);
			wifeDialog.setMessage("请下载掌上玩咖");
			wifeDialog.setButtonText("确认下载");
			wifeDialog.setButton();
			wifeDialog.setConfrim(new InstallClickListener(this, event));
			wifeDialog.setClose(new DeleteFileClickListener(this, event));

			wifeDialog.show();
		}

	}

	public void showDownloadConfirm(final String urlString, final String filename,
									final TextView button, final ProgressBar progress) {
		// A new local dialog on each call, separate from the wifeDialog field, so repeated calls
		// can open several prompts.
		final WifeDialog wifeDialog = new WifeDialog(MainActivity.this);
		wifeDialog.setConfrim(new DownloadConfirmListener(MainActivity.this, urlString,
				filename, button, progress, wifeDialog));
		wifeDialog.setCancel(new DialogDismissListener(MainActivity.this, wifeDialog));
		wifeDialog.show();
	}

	/**
	 * Example: on first use splash_advertisement is 0, which is another day, and
	 * splash_advertisement_first is false, so the call only sets the flag and shows nothing; after
	 * that, a call on a day other than the stored time shows one insert ad per activity. This
	 * method does not write splash_advertisement.
	 */
	public void showInsertAdIfDue() {
		long currentTimeMillis = System.currentTimeMillis();
		long longSplash = PrefUtils.getLong("splash_advertisement", 0);
		Date currentDate = new Date(currentTimeMillis);
		Date splashDate = new Date(longSplash);
		if (false == isSameDay(currentDate, splashDate)) {// 不是同一天
			boolean first = PrefUtils.getBoolean("splash_advertisement_first", false);
			if (!first) {
				PrefUtils.setBoolean("splash_advertisement_first", true);
			}else{
				if(!splashAdShown){
					splashAdShown=true;
					try {
						// Ad failures are logged and swallowed so the screen still opens.
						HjAdManager.showInsertAdView(this, GameConfig.adInsertId,new MainAdListener(this));
					} catch (Exception e) {
						Logger.getInstance("MainActivity").error("MainActivity广告异常");
						e.printStackTrace();
					}
				}

			}
		}
	}

	// ------------------------判断是否同一天开始--------------------------------

	private static boolean isSameDay(Date dateNew, Date dateOld) {
		// Compares calendar year, month and day in the default time zone, not a 24-hour span:
		// 23:59 and 00:01 of the next day give false, while 00:01 and 23:59 of the same day give
		// true.
		Calendar calNew = Calendar.getInstance();
		calNew.setTime(dateNew);
		Calendar calOld = Calendar.getInstance();
		calOld.setTime(dateOld);
		return calNew.get(Calendar.YEAR) == calOld.get(Calendar.YEAR)
				&& calNew.get(Calendar.MONTH) == calOld.get(Calendar.MONTH)
				&& calNew.get(Calendar.DAY_OF_MONTH) == calOld
				.get(Calendar.DAY_OF_MONTH);
	}

	// -----------------------判断是否同一天结束---------------------------------

	// -----------------------处理home键点击事件开始---------------------------------
	private final BroadcastReceiver closeDialogReceiver = new HomeKeyReceiver(this);

	// -----------------------处理home键点击事件结束---------------------------------
	@Override
	protected void onDestroy() {
		// All steps share one try, so a failure such as unregistering a receiver that is not
		// registered skips the rest of the block, while the interstitial below is still destroyed.
		try {
			if (receiverRegistered && null != tabReceiver) {
				MyApplication.getAppContext().unregisterReceiver(tabReceiver);
				receiverRegistered = false;
			}
			HjAdManager.onDestroy();
			MyApplication.getAppContext().unregisterReceiver(closeDialogReceiver);
			// Clearing and then nulling the static cache releases fragments tied to this activity.
			FragmentFactory.fragmentCache.clear();
			FragmentFactory.fragmentCache = null;
			if (null != handler) {
				// Drops any pending MSG_RESET_EXIT or MSG_SHOW_DIALOG so none is handled after
				// destruction.
				handler.removeCallbacksAndMessages(null);
			}
			MyApplication.getCache().clear();
			MyApplication.getCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != interstitialAd) {
			interstitialAd.destroy();
		}
		if (GameConfig.useGioneeAds) {
			// System.exit ends the whole process here, so with useGioneeAds set, super.onDestroy
			// and anything queued after it never run.
			System.exit(0);
		}
		super.onDestroy();
	}

	/**
	 * Reads the tab code from the extra keyed by TAB_SWITCH_ACTION itself, defaulting to -1; 1, 2
	 * and 3 check the me, recommend and assist buttons, which runs TabCheckListener, and other
	 * values are ignored. Example: code 3 with the recommend tab shown moves the pager to page 2.
	 */
	class TabSwitchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent && TextUtils.equals(intent.getAction(), TAB_SWITCH_ACTION)) {
				int position = intent.getIntExtra(TAB_SWITCH_ACTION, -1);
				switch (position) {
					case TAB_ME_INDEX:
						meTabButton.setChecked(true);
						break;
					case TAB_RECOMMEND_INDEX:
						recommendTabButton.setChecked(true);
						break;
					case TAB_ASSIST_INDEX:
						assistTabButton.setChecked(true);
						break;
				}
			}
		}
	}

	private class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
		// 是否显示推荐tab
		private boolean showRecommendTab;

		public TabCheckListener(boolean showRecommendTab) {
			this.showRecommendTab = showRecommendTab;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Stays -1 for an unknown id, so the factory call below gets 0.
			int position = -1;
			switch (checkedId) {
				case R.id.rb_home_tab:
					position = 0;
					// Each counter is read from statsPrefs and written back with commit, which
					// writes synchronously, so the new count is stored before the next tab change.
					statsEditor.putInt("hj_Strategy_Statistics_homepage_count",
							statsPrefs
									.getInt("hj_Strategy_Statistics_homepage_count", 0) + 1);
					statsEditor.commit();
					viewPager.setCurrentItem(0, false);
					break;
				case R.id.rb_recommend_tab:
					position = 1;
					statsEditor.putInt("hj_Strategy_Statistics_recommend_count",
							statsPrefs
									.getInt("hj_Strategy_Statistics_recommend_count", 0) + 1);
					statsEditor.commit();
					viewPager.setCurrentItem(1, false);
					break;
				case R.id.rb_assist_tab:
					// The gift check runs only when loginFig is not 0, and at most once per
					// activity; each gift switch with status 1 calls checkInstalledOrInstall with
					// the handler.
					if(Integer.valueOf(GameConfig.loginFig)!=0){
						if (!assistTabVisited) {
							assistTabVisited = true;
							if (null != GameConfig.switches && !GameConfig.switches.isEmpty()) {
								for (int i = 0; i < GameConfig.switches.size(); i++) {
									if(GameConfig.switches.get(i).location==LOCATION_GIFT){// 礼包
										if(GameConfig.switches.get(i).status==1){// 礼包开启
											InstallTipHelper.checkInstalledOrInstall(
													MainActivity.this, GIFT_APP_PACKAGE, GIFT_APK_NAME,
													handler);
										}
									}
								}
							}
						}
					}

					// Nothing in this class shows the badge again after the assist tab is chosen.
					newShopText.setVisibility(View.GONE);
					// Assist is page 2 with the recommend tab and page 1 without it.
					if (this.showRecommendTab) {
						position = 2;
						viewPager.setCurrentItem(2, false);
					} else {
						position = 1;
						viewPager.setCurrentItem(1, false);
					}

					statsEditor.putInt(
							"hj_Strategy_Statistics_tool_count",
							statsPrefs
									.getInt("hj_Strategy_Statistics_tool_count", 0) + 1);
					statsEditor.commit();
					break;
				case R.id.rb_me_tab:
					if (this.showRecommendTab) {
						position = 3;
						viewPager.setCurrentItem(3, false);
					} else {
						position = 2;
						viewPager.setCurrentItem(2, false);
					}
					statsEditor.putInt("hj_Strategy_Statistics_my_count", statsPrefs
							.getInt("hj_Strategy_Statistics_my_count", 0) + 1);
					statsEditor.commit();
					break;
				default:
					break;
			}

			// Factory ids are pager positions plus one, for example the me tab gives 4 with the
			// recommend tab and 3 without it; only an AbsNetFragment result is refreshed.
			Fragment fragment = FragmentFactory.create(position + 1);
			if (fragment instanceof AbsNetFragment) {
				((AbsNetFragment) fragment).refresh();
			}
		}
	}

	/**
	 * 点击输入框外部时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked; errors are swallowed and the event always goes on to super,
		// so keyboard handling never blocks touch delivery.
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isTouchOutsideEditText(v, ev)) {
					hideKeyboard(v.getWindowToken());
				}
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lands outside its rectangle.
	 * Example: an EditText at (20, 100) sized 200 by 50 counts 20 < x < 220 and 100 < y < 150 as
	 * inside, and points on the edges as outside; null or non-EditText focus gives false.
	 */
	private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		boolean isOutside = false;
		try {
			if (null != v) {
				if (v instanceof EditText) {
					int[] leftTop = { 0, 0 };
					// 获取输入框当前的location位置
					v.getLocationInWindow(leftTop);
					int left = leftTop[0];
					int top = leftTop[1];
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();
					if (ev.getX() > left && ev.getX() < right && ev.getY() > top
							&& ev.getY() < bottom) {
						// 在EditText上点击
						return isOutside;
					}
					isOutside = true;
				}
			}
		} catch (Exception e) {
		}

		return isOutside;
	}

	private void hideKeyboard(IBinder token) {
		// A null token, a missing manager or any thrown error leaves the keyboard as it is;
		// HIDE_NOT_ALWAYS does not hide a keyboard opened with SHOW_FORCED.
		if (null != token) {
			try {
				InputMethodManager inputMethodManager = MyApplication.getInputMethodManager();
				if (null != inputMethodManager) {
					inputMethodManager.hideSoftInputFromWindow(token,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 处理分享回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first; the result then goes to UMShareAPI, and a failure there is logged
		// instead of crashing the activity.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {	Logger.getInstance("MainActivity").error("分享异常");}
	}

}
