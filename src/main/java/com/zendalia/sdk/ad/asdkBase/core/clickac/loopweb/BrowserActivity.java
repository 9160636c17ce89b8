/*
 * Full-screen portrait page that shows an ad landing URL in a BrowserPagNative web view and fires
 * the ad's click trackers once. onCreate reads the URL, app id, tracker URLs and the ctop mode
 * from the launching intent. It makes sure HjAdManager is initialised, then loads the page, and
 * the page's start and finish callbacks decide when the trackers are sent. Lifecycle calls are
 * forwarded to the page, and Back first walks the page history before closing.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.zendalia.sdk.ad.asdkBase.common.ConstantPool;
import com.zendalia.sdk.ad.asdkBase.common.schedule.ThreadManager;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.core.track.TrackersTask;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;

/**
 * web浏览页面Activity
 *
 */
public class BrowserActivity extends Activity implements BrowserPagNative.BrowserPageStateListener {
    public static final String URL = "url";
    public static final String APP_ID = "app_id";
    public static final String AD_ID = "ad_id";
    public static final String TRCK_URL = "trck_url";
    public static final String CTOP = "ctop";
    public static final String IS_DIRECT = "is_direct";
    private String app_id = "";
    private String ad_id = "";
    private boolean isDirect;
    private BrowserPagNative pagNative;
    private String trck_url[];
    private boolean isTrackLoad;
    private int ctop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 获取参数
        Intent intent = getIntent();
        String url = intent.getStringExtra(URL);
        app_id = intent.getStringExtra(APP_ID);
        // ctop chooses when the click trackers fire: 1 at page start, or 2 at page finish, which
        // is the default when the extra is absent. Any other value sends nothing.
        ctop = intent.getIntExtra(CTOP, 2);
        // Both url and app_id are required. If either is empty, the activity closes before any web
        // view exists.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(app_id)) {
            finish();
            return;
        }

        if (!HjAdManager.isAdInit()) {
            if (!HjAdManager.init(this, app_id)) {
                Log.e("zendalia_ad", "HjAdManager.init() faile in BrowserActivity");
                finish();
            }
        }

        ad_id = intent.getStringExtra(AD_ID);
        isDirect = intent.getBooleanExtra(IS_DIRECT, false);
        // Null when the extra is missing, in which case both tracker callbacks skip sending.
        trck_url = intent.getStringArrayExtra(TRCK_URL);

        // 加载页面
        pagNative = new BrowserPagNative(this, this);
        // If BrowserPagNative could not build its web view there is nothing to show, so the
        // activity closes.
        if (pagNative.getWebPage() == null) {
            finish();
            return;
        }
        setContentView(pagNative.getWebPage());
        pagNative.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pagNative.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pagNative.onPause();
    }

    @Override
    protected void onDestroy() {
        // pagNative is not created when onCreate finished early
        if (pagNative != null) {
            pagNative.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCloseBtnClick() {

        if (!BrowserActivity.this.isFinishing()) {
            finish();
        }

    }

    @Override
    public void onWebStartLoad() {
        HjAdLogUtils.d("页面开始加载" + trck_url);
        // isTrackLoad limits sending to at most once per activity, even if page start fires again
        // on later navigation.
        if (ctop == 1 && !isTrackLoad && trck_url != null) {
            isTrackLoad = true;
            HjAdLogUtils.d("页面开始加载，发送点击监播    ：  " + trck_url);
            ThreadManager.getSinglePool().execute(new TrackersTask(ConstantPool.TrackerType.CLICK, trck_url));
        }
    }

    @Override
    public void onWebLoadFinish() {
        // Same one-shot rule as onWebStartLoad, applied for ctop 2. For example, with three load
        // cycles the trackers go out only on the first finish.
        if (ctop == 2 && !isTrackLoad && trck_url != null) {
            isTrackLoad = true;
            HjAdLogUtils.d("页面加载完成，发送点击监播    ：  " + trck_url);
            ThreadManager.getSinglePool().execute(new TrackersTask(ConstantPool.TrackerType.CLICK, trck_url));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled. If the page can step back, goback() does so and the method returns
        // false. When there is no history, the activity finishes and the method returns true.
        // Other keys return false without calling super.
        boolean isfinish = keyCode == KeyEvent.KEYCODE_BACK && !pagNative.goback();
        if (isfinish && !BrowserActivity.this.isFinishing()) {
            finish();
        }
        return isfinish;
    }

    @Override
    public void onDownLoadChange(int id, String url) {

    }
}
