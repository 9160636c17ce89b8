/*
 * Drives each SDK job end to end from the public call an app makes: init, splash, banner,
 * interstitial, native, download and browser clicks, tracker and error-report retry, and teardown.
 * The tests run on Robolectric against a local ad server that setUp starts. Each test waits with
 * until for the asynchronous work, then checks three kinds of evidence: the strings the shared
 * listener records, how many times the server logged a path (served), and what the Robolectric
 * shadows saw started, shown or registered. slot(...) changes how the server answers a slot, so it
 * must be called before that slot is requested. setUp initialises the SDK with app id "104" and
 * gives each test a fresh Activity.
 */
package com.zendalia.sdk.ad;

import static com.zendalia.stategy.Wait.until;
import static com.zendalia.sdk.ad.HjStandIn.served;
import static com.zendalia.sdk.ad.HjStandIn.slot;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb.BrowserActivity;
import com.zendalia.sdk.ad.asdkBase.core.db.DatabaseManager;
import com.zendalia.sdk.ad.asdkBase.core.track.HjTrackerDao;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;
import com.zendalia.sdk.ad.ssp_sdk.HjNativeAd;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjAdListener;
import com.zendalia.sdk.ad.ssp_sdk.listener.HjNativeAdListener;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjBannerAd;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The SDK's jobs, each from the call the app makes, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class HjAdJobsTest {
    /**
     * Activity named in the explicit splash intents, so assertOpenedTarget can check by class name
     * that the SDK started it after the splash closed.
     */
    public static class Target extends Activity {
    }

    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Main-looper uptime stamps written by the listener, so the countdown test can measure the
     * time from display to close.
     */
    private long displayedAt, closedAt;
    /**
     * Shared listener that turns each callback into a short string such as "error -5" or "close
     * 0". The tests wait on and assert these exact strings, so changing their format breaks them.
     */
    private final HjAdListener listener = new HjAdListener() {
        public void onAdError(String msg, int code) { events.add("error " + code); }
        public void onDisplayAd() { events.add("display"); displayedAt = SystemClock.uptimeMillis(); }
        public void onCloseAd(int type) { events.add("close " + type); closedAt = SystemClock.uptimeMillis(); }
        public void onClickAd(int type) { events.add("click " + type); }
    };

    @Before
    public void setUp() {
        // Must run before init, because init's update check goes to this server; the first test
        // counts that request.
        standin.StandInServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // init must return true for a non-empty app id; the first test shows that an empty id
        // returns false.
        assertTrue(HjAdManager.init(app, "104"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Builds the URL-encoded form of "adslot_id":"<id>" for served() to match in logged requests.
     * For "504" it yields adslot_id%22%3A%22504%22, so the banner test can count its ad requests.
     */
    private static String slotJson(String id) {
        return "adslot_id%22%3A%22" + id + "%22";
    }

    private List<HjNativeAd.NativeResponse> loadNative(String slotId) {
        return loadNative(activity, slotId);
    }

    /**
     * Requests one native ad and waits until the list arrives or any event, such as an error, is
     * recorded. It then asserts exactly one ad, so an error fails the test here instead of leaving
     * it to hang. If events already holds an entry, the wait ends at once.
     */
    private List<HjNativeAd.NativeResponse> loadNative(Context context, String slotId) {
        final List<HjNativeAd.NativeResponse> ads = new ArrayList<>();
        HjAdManager.reqNativeAd(new HjNativeAd(context, slotId), new HjNativeAdListener() {
            public void onNativeAdLoaded(List<HjNativeAd.NativeResponse> list) { ads.addAll(list); }
            public void onAdError(String msg, int code) { events.add("error " + code); }
        });
        until(() -> !ads.isEmpty() || !events.isEmpty());
        assertEquals(1, ads.size());
        return ads;
    }

    /**
     * Scans the receivers Robolectric recorded for one that handles the download pause action.
     * This shows whether init registered, and onDestroy unregistered, the SDK's download receiver.
     */
    private boolean downloadReceiverRegistered() {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.intentFilter.hasAction("com.base.download.action.ACTION_DOWNLOAD_PUSE")) return true;
        return false;
    }

    /**
     * Depth-first search that checks root before its children, in child order, and returns the
     * first view of the type; it returns null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void initRegistersTheDownloadReceiverAndChecksForAnUpdate() {
        // Tears the SDK down first, so the init calls below start from scratch.
        HjAdManager.onDestroy();
        // The request log holds the whole run, and the answer is stored after the server logs the request.
        String check = "/sspsdk/checkupdate?svr=1.7.0&channel_id=1&app_id=104";
        // Baseline count, because earlier tests in the same run may already have made this check.
        int checks = served(check);
        // With the flag removed, its return proves that this init's answer was stored.
        HjUIUtils.getSp().edit().remove("dex_need_update").commit();
        // An empty app id is refused.
        assertFalse(HjAdManager.init(app, ""));
        assertTrue(HjAdManager.init(app, "104"));
        assertTrue(HjAdManager.isAdInit());
        assertTrue(downloadReceiverRegistered());
        assertFalse(HjUIUtils.getSp().getString("UA_KEY", "").isEmpty());
        until(() -> served(check) > checks && HjUIUtils.getSp().contains("dex_need_update"));
        assertFalse(HjUIUtils.getSp().getBoolean("dex_need_update", true));
    }

    /**
     * Builds a splash whose intent targets Target, sets jump-on-fail so the target opens even when
     * no ad shows, and sets a 3000 auto-close time; it does not show the splash yet.
     */
    private HjSplashAd showSplash(String slotId) {
        HjSplashAd splash = new HjSplashAd(activity, null, slotId);
        HjSplashAd.HjSplashAdView view = splash.getAdView();
        splash.setIntent(new Intent(activity, Target.class));
        splash.setIsJumpTargetWhenFail(true);
        splash.setAutoCloseTime(3000);
        return splash;
    }

    private void attachAndShow(HjSplashAd splash, String slotId) {
        // Shows first, then attaches the ad view to the content so it can lay out. Then waits for
        // the display callback and for exactly one impression hit for the slot.
        HjAdManager.showSplashAd(activity, splash, listener);
        content().addView(splash.getAdView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        until(() -> events.contains("display"));
        until(0, () -> served("/track/imp?slot=" + slotId) == 1);
    }

    private void assertOpenedTarget() {
        // Consumes the next started activity, so a second call in the same test would see a
        // different intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Target.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashSkipLabelClosesItAndOpensTheTarget() {
        HjSplashAd splash = showSplash("502");
        attachAndShow(splash, "502");
        View view = splash.getAdView();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Down and up 15 px in from the top-right corner, where the skip label is tapped; idle
        // then runs the close work that was posted to the main looper.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 15, 15, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() - 15, 15, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The close must be the last event recorded after display, and the view must be detached.
        assertTrue(events.get(events.size() - 1).startsWith("close"));
        assertNull(view.getParent());
        assertOpenedTarget();
    }

    @Test
    public void splashWithCountdownClosesItselfWhenTheCountEnds() {
        HjSplashAd splash = showSplash("503");
        // With the countdown on, the splash must close itself with type 0, and the test then
        // checks the time from display to close.
        splash.showCountDown(true);
        attachAndShow(splash, "503");
        until(100, () -> events.contains("close 0"));
        assertEquals(4500, closedAt - displayedAt, 50);
        assertOpenedTarget();
    }

    @Test
    public void splashWithAnImplicitIntentStartsItWhenItCloses() {
        HjSplashAd splash = showSplash("514");
        // Replaces the explicit intent from showSplash with an action-only one; the SDK must start
        // it by its action on close.
        splash.setIntent(new Intent("com.example.NEXT"));
        attachAndShow(splash, "514");
        until(100, () -> events.contains("close 0"));
        assertEquals("com.example.NEXT", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsAndRefreshesInItsOwnSlot() {
        HjBannerAd banner = new HjBannerAd(activity, "504");
        HjBannerAd.HjBannerAdView view = banner.getAdView();
        view.setCloseBtnVisible(true);
        banner.setHjAdListener(listener);
        content().addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Even with WRAP_CONTENT, the banner must lay out 320 px wide once its first ad displays.
        until(() -> events.contains("display") && served("/track/imp?slot=504") == 1);
        assertEquals(320, view.getWidth());
        // A second impression must arrive without any call from the test, and the server must have
        // seen exactly two ad requests naming the slot. Events is the assertion message, so a
        // failure shows what was recorded.
        until(1000, () -> served("/track/imp?slot=504") == 2);
        assertEquals(2, served(slotJson("504")));
        assertFalse(events.toString(), events.contains("error -1282"));
        assertSame(content(), view.getParent());
    }

    @Test
    public void bannerWhoseImageCannotBeDecodedFailsAsNotShown() {
        // Sets the server's answer for 515 before the request. With Robolectric no longer
        // accepting invalid image data, the served creative fails to decode, and the banner must
        // report -5 and never display.
        slot("515", "creative_cut=20");
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        HjBannerAd banner = new HjBannerAd(activity, "515");
        banner.setHjAdListener(listener);
        content().addView(banner.getAdView());
        until(() -> events.contains("error -5"));
        assertFalse(events.contains("display"));
    }

    @Test
    public void interstitialShowsInADialogAndReportsItsClose() {
        HjAdManager.showInsertAdView(activity, "505", listener);
        until(() -> events.contains("display") && served("/track/imp?slot=505") == 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Dismissing the dialog must count as the close; idle runs the dismiss handling before the
        // check.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(events.size() - 1).startsWith("close"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nativeAdIsBoundAndItsClickOpensTheInAppBrowser() {
        HjNativeAd.NativeResponse ad = loadNative("506").get(0);
        // Type 2 and not a download app, so its click opens a landing page rather than a download.
        assertEquals(2, ad.getType());
        assertFalse(ad.isDownloadApp());
        LinearLayout row = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(11);
        ImageView image = new ImageView(activity);
        image.setId(12);
        row.addView(title);
        row.addView(image);
        activity.setContentView(row);
        // Binds by view id, so the ids set above must match. The title is set at once, while the
        // image arrives asynchronously along with the impression hit.
        ad.bindingTitle(11);
        ad.bindingImgurl(12);
        ad.recordImpression(row);
        assertEquals("Ad 506", title.getText().toString());
        until(() -> image.getDrawable() != null && served("/track/imp?slot=506") == 1);

        // With an activity context, the landing page opens in a dialog that holds a WebView.
        ad.handleClick(row);
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(HjStandIn.HOST + "/landing/506", shadowOf(web).getLastLoadedUrl());
        // The click tracker does not fire on the click itself, only once the page finishes, which
        // the next line simulates.
        assertEquals(0, served("/track/clk?slot=506"));
        shadowOf(web).getWebViewClient().onPageFinished(web, HjStandIn.HOST + "/landing/506");
        until(() -> served("/track/clk?slot=506") == 1);
    }

    @Test
    public void webAdClickedFromTheApplicationContextOpensTheBrowserScreen() {
        // The application context cannot show a dialog, so the click starts BrowserActivity
        // instead; the test builds that activity from the recorded intent.
        loadNative(app, "513").get(0).handleClick(null);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(HjStandIn.HOST + "/landing/513", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, HjStandIn.HOST + "/landing/513");
        until(() -> served("/track/clk?slot=513") == 1);
    }

    @Test
    public void downloadAdAsksOnMobileDataThenDownloadsAndStartsTheInstall() {
        // interaction_type=2 makes this a download ad. The mobile network set next makes the SDK
        // ask for confirmation before it downloads.
        slot("hjd-507", "interaction_type=2");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 13, true, true));
        HjNativeAd.NativeResponse ad = loadNative("hjd-507").get(0);
        assertTrue(ad.isDownloadApp());
        ad.handleClick(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the prompt starts the download. The install intent carries the APK's file path
        // with the package-archive MIME type.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        // The downloaded file must be a real APK whose package name matches the slot, and the
        // click and download trackers must each fire once.
        assertEquals("com.example.ad.shjd_507", app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0).packageName);
        until(() -> served("/track/clk?slot=hjd-507") == 1 && served("/track/dl?slot=hjd-507") == 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void installingAndOpeningADownloadAdsAppSendsItsTrackers() {
        HjAdManager.onDestroy(); // the receiver is registered once a process: register it on this test's application
        HjAdManager.init(app, "104");
        slot("512", "interaction_type=2");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        loadNative("512").get(0).handleClick(null);
        until(() -> served("/track/dl?slot=512") == 1);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.ad.s512";
        // Installs the package and a launcher activity for it, so the package-added broadcast
        // matches the download and the SDK can start the app. The install and open trackers must
        // then each fire once.
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = installed.packageName;
        main.activityInfo.name = installed.packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, main);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed.packageName)));
        until(() -> served("/track/inst?slot=512") == 1 && served("/track/open?slot=512") == 1);
        assertEquals(main.activityInfo.name, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadDemoScreenDownloadsTheNextApkOnEachTap() {
        Activity demo = Robolectric.buildActivity(com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.view.MainActivity.class).setup().get();
        Button download = find(demo.getWindow().getDecorView(), Button.class);
        assertEquals("下载", download.getText().toString());
        // Two taps must give two different APK paths. The wait drains started activities, keeps
        // only install intents, and stops once two distinct paths are seen; each download leaves
        // one notification.
        download.performClick();
        download.performClick();
        Set<String> apks = new HashSet<>();
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) apks.add(next.getData().getPath());
            return apks.size() == 2;
        });
        for (String apk : apks) assertNotNull(app.getPackageManager().getPackageArchiveInfo(apk, 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void browserAdClickOpensTheExternalBrowser() {
        // interaction_type=3 makes the click report type 3 and open the landing page with
        // ACTION_VIEW instead of an in-app browser.
        slot("508", "interaction_type=3");
        HjBannerAd banner = new HjBannerAd(activity, "508");
        banner.setHjAdListener(listener);
        content().addView(banner.getAdView());
        until(() -> events.contains("display"));
        banner.getAdView().performClick();
        assertTrue(events.contains("click 3"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HjStandIn.HOST + "/landing/508", view.getDataString());
        until(() -> served("/track/clk?slot=508") == 1);
    }

    @Test
    public void failedTrackerIsStoredAndRetriedAfterTheNextRequest() {
        // reports_down=1 makes the server fail tracker hits for this slot, so the impression URL
        // goes into the tracker cache.
        slot("509", "reports_down=1");
        loadNative("509").get(0).recordImpression(new LinearLayout(activity));
        until(() -> new HjTrackerDao().getTrackerCaches().toString().contains("slot=509"));
        // Once the server answers again, the next ad request resends the cached URL. No impression
        // is recorded this time, so the second hit can only come from the retry, and the cache
        // entry must then be gone.
        slot("509", "reports_down=0");
        loadNative("509");
        until(() -> served("/track/imp?slot=509") == 2);
        until(() -> !new HjTrackerDao().getTrackerCaches().toString().contains("slot=509"));
    }

    @Test
    public void errorReportIsCachedWhileTheServerIsDownAndSentAfterTheClose() {
        slot("510", "reports_down=1");
        HjAdManager.showInsertAdView(activity, "510", listener);
        // URL-encoded fragment of the error report: slot 510, ad type 3, shown, error code -10.
        String report = slotJson("510") + "%2C%22ad_type%22%3A%223%22%2C%22is_show%22%3A%221%22%2C%22eroCode%22%3A-10";
        until(() -> events.contains("display") && served(report) > 0 && cachedErrors("510") > 0);
        // Sends that failed so far; after the close, each cached report must be sent once more,
        // which doubles the total.
        int failed = served(report);
        slot("510", "reports_down=0");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        until(() -> cachedErrors("510") == 0);
        assertEquals(2 * failed, served(report));
    }

    /**
     * Counts error rows whose msg JSON names the slot. It holds the same class lock the tests take
     * around DatabaseManager, and closes in finally so the open is paired with a close even if the
     * query throws.
     */
    private static long cachedErrors(String slotId) {
        synchronized (DatabaseManager.class) {
            try {
                return DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().openDatabase(), DatabaseManager.TABLE_ERO,
                        "msg LIKE ?", new String[] {"%\"adslot_id\":\"" + slotId + "\"%"});
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    @Test
    public void onDestroyClearsPendingWorkAndInitBringsTheSdkBack() {
        final boolean[] ran = {false};
        // A main-looper task due in 1000 ms. After onDestroy and 2000 ms of idle it must not have
        // run, which shows onDestroy cleared pending callbacks.
        HjUIUtils.postDelayed(() -> ran[0] = true, 1000);
        HjAdManager.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ran[0]);
        assertFalse(downloadReceiverRegistered());
        // Calling init again must re-register the receiver, and ad loading must work again.
        assertTrue(HjAdManager.init(app, "104"));
        assertTrue(downloadReceiverRegistered());
        loadNative("511");
    }
}
