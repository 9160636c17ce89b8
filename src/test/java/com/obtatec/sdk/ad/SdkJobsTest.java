/*
 * Drives each job of the SDK the way the mediation layer or the system would: init, splash,
 * interstitial, banner, native and download ads, the browser activity, and the retry of failed
 * trackers and error reports. Every test begins with startApp, which gives the device an Android
 * id and mounted storage, then runs AdInitializer.init against the local server at SSP. The server
 * answers each slot the way slot sets it up and logs every request it gets. requests and count
 * read that log, and most assertions wait with until for a tracker to show up there, because the
 * SDK sends trackers from other threads.
 */
package com.obtatec.sdk.ad;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.sdk.ad.api.callback.InsertCallback;
import com.obtatec.sdk.ad.api.callback.SplashCallback;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.report.ErrorCacheStore;
import com.obtatec.sdk.ad.asdkBase.core.tracking.TrackerStore;
import com.obtatec.sdk.ad.asdkBase.core.webbrowser.BrowserActivity2;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.CryptoUtils;
import com.obtatec.sdk.ad.init.AdInitializer;
import com.obtatec.sdk.ad.nativead.NativeAdItem;
import com.obtatec.sdk.ad.nativead.NativeAdLoader;
import com.obtatec.sdk.ad.nativead.listener.NativeAdLoadListener;
import com.obtatec.sdk.ad.view.BannerAd;
import com.obtatec.sdk.ad.view.InsertAd;
import com.obtatec.sdk.ad.view.SplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Each job of the SDK from the call the mediation layer (or the system) makes, against the stand-in SspSite. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Base of the local server; ad requests, trackers, landing pages and apks all sit under it.
     */
    static final String SSP = "http://sspzx.adserver.example";
    Activity activity;
    /**
     * Callbacks may arrive on SDK threads while the test thread reads, so the list allows
     * concurrent adds.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by the listener in loadNative; null means no answer yet.
     */
    List<NativeAdItem> items;

    /**
     * The activity the splash must start when it goes on.
     */
    public static class NextActivity extends Activity {
    }

    @Before
    public void setUp() {
        activity = startApp();
    }

    /** The app's start as far as the SDK sees it (the device has an Android id and storage), then the SDK's init. */
    static Activity startApp() {
        standin.StandInServer.ensureStarted();
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init must succeed here, because every later request carries its app id and device
        // fields.
        assertTrue(AdInitializer.init(activity, "10086"));
        HttpClientUtil.get(SSP + "/__requests").release();
        return activity;
    }

    /**
     * Reads the whole response as UTF-8; any failure becomes an AssertionError, so callers need no
     * checked exceptions.
     */
    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String requests() {
        // Decoding lets tests match query values and JSON bodies as plain text.
        return URLDecoder.decode(get(SSP + "/__requests"), java.nio.charset.StandardCharsets.UTF_8);
    }

    static int count(String part) {
        // Pattern.quote keeps '?' and '.' literal, and the -1 limit keeps trailing empty pieces,
        // so the number of pieces less one is the number of matches: splitting "a x b x" on "x"
        // gives three pieces, so the count is 2.
        return requests().split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * Tells the server how to answer for a slot, for example which interaction_type to give or
     * which endpoints to fail; the response is ignored.
     */
    static void slot(String id, String settings) {
        get(SSP + "/__slot?adslot_id=" + id + "&" + settings);
    }

    /**
     * Depth-first search that returns the root when it matches, otherwise the first match in child
     * order, or null; a view that is not a ViewGroup ends the loop at once.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Plays a page load to the WebView's client by hand, start then finish, on the last loaded
     * URL; tests call it twice to show that trackers still fire once.
     */
    static void pageLoaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    static String drawnText(View view) {
        // Draws the view onto a 320 by 470 bitmap; the shadow canvas keeps every text draw, and
        // each is joined here with a trailing '|', so a test can match one whole string such as
        // the countdown label.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) text.append(shadow.getDrawnTextEvent(i).text).append('|');
        return text.toString();
    }

    NativeAdItem loadNative(String slotId) throws InterruptedException {
        // Cleared first so the wait below cannot see the items of an earlier load.
        items = null;
        new NativeAdLoader(activity, slotId).load(new NativeAdLoadListener() {
            public void onLoadFailed(String desc, int code) { events.add("failed " + code); }
            public void onLoaded(List<NativeAdItem> loaded) { items = loaded; }
        });
        // Ends on either a load or any event, then returns the first item, or null when the load
        // failed.
        until(() -> items != null || !events.isEmpty());
        return items == null ? null : items.get(0);
    }

    @Test
    public void initAndEveryRequestCarryTheDeviceIdentityAndCommonParameters() throws Exception {
        // Bad arguments return false without undoing the init that startApp already did.
        assertFalse(AdInitializer.init(null, "10086"));
        assertFalse(AdInitializer.init(activity, ""));
        assertTrue(AdInitializer.isInitialized());
        loadNative("id-1");
        // The first logged line for the slot is the ad request body, which carries the app id and
        // the hashed imei.
        String request = requests().lines().filter(l -> l.contains("\"adslot_id\":\"id-1\"")).findFirst().get();
        assertTrue(request.contains("\"app_id\":\"10086\""));
        assertTrue(request.contains("\"imei_md5\":\"" + CryptoUtils.hash(SdkConfig.imei) + "\""));
        assertTrue(SdkConfig.cuid.matches("[0-9a-f]{32}"));
        // The common query parameters end every request, and client_id is derived from cuid and
        // imei through CryptoUtils.encrypt.
        assertTrue(request.contains("&channel_id=3&device=robolectric_robolectric&cuid=" + SdkConfig.cuid
                + "&client_id=" + CryptoUtils.encrypt(SdkConfig.cuid, SdkConfig.imei) + "&device_id=&os_level=35&sn=SSP_SDK&svr=1.4.8"));
    }

    @Test
    public void splashShowsInTheContentViewCountsDownAndGoesOn() throws Exception {
        SplashAd splash = new SplashAd(activity, NextActivity.class, "splash-1");
        splash.setShowCountdown(true);
        splash.setDisplayDuration(5000);
        AdInitializer.loadSplash(activity, splash, new SplashCallback() {
            public void onAdShow() { events.add("show"); }
            public void onAdClosed(int reason) { events.add("close " + reason); }
            public void onAdFailed(String msg, int code) { events.add("failed " + code); }
            public void onAdClicked(int type) { events.add("click " + type); }
        });
        // The impression tracker marks the show, and the view sits directly in the activity's
        // content view.
        until(() -> count("/t/imp?slot=splash-1") == 1);
        assertEquals("[show]", events.toString());
        assertSame(activity.findViewById(android.R.id.content), splash.getSplashView().getParent());
        // With a 5000 ms display, the label shows 3 at the impression and 2 after another 1.5 s;
        // after 4.5 s of main looper time in all, the splash has closed with reason 0, started
        // NextActivity and finished its activity.
        assertTrue(drawnText(splash.getSplashView()).contains("跳过 3|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(drawnText(splash.getSplashView()).contains("跳过 2|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[show, close 0]", events.toString());
        assertEquals(NextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialLoadsShowsInItsDialogAndItsClickOpensTheWebPage() throws Exception {
        InsertAd ad = new InsertAd(activity, "insert-1");
        ad.setCallback(new InsertCallback() {
            public void onAdShow() { events.add("show"); }
            public void onAdClose(int reason) { events.add("close " + reason); }
            public void onAdFailed(String msg, int code) { events.add("failed " + code); }
            public void onAdReceive() { events.add("receive"); }
            public void onAdClick(int type) { events.add("click " + type); }
        });
        // load only fetches the ad: receive comes alone, and the impression waits for showAd.
        ad.load();
        until(() -> !events.isEmpty());
        assertEquals("[receive]", events.toString());
        ad.showAd();
        until(() -> count("/t/imp?slot=insert-1") == 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ad view is shown inside the window of the latest dialog.
        assertSame(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ad.getView().getRootView());
        ad.getView().performClick();
        // The click opens the landing page in a WebView inside a new dialog, which becomes the
        // latest one.
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(SSP + "/land/insert-1.html?slot=insert-1", shadowOf(page).getLastLoadedUrl());
        // Two page loads still give one click tracker and one click callback of type 1.
        pageLoaded(page);
        pageLoaded(page);
        until(() -> count("/t/clk?slot=insert-1") == 1);
        assertEquals("[receive, show, click 1]", events.toString());
        // Dismissing the page dialog and then the first dialog, the ad's own, ends with close
        // reason 3.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.getShownDialogs().get(0).dismiss();
        until(() -> events.size() == 4);
        assertEquals("[receive, show, click 1, close 3]", events.toString());
    }

    @Test
    public void bannerRequestsWhenAttachedAndAgainAfterItsImpression() throws Exception {
        BannerAd banner = new BannerAd(activity, "banner-1");
        activity.setContentView(banner.getView());
        until(() -> count("/t/imp?slot=banner-1") == 1);
        assertEquals(View.VISIBLE, banner.getView().getVisibility());
        // The banner's height is 0.16 of 320, truncated: 51.2 becomes 51.
        assertEquals((int) (320 * 0.16), banner.getView().computeSize()[1]);
        // Waits until the main looper holds a task more than 20 s ahead, then lets 30 s pass so
        // that it runs; the slot is then requested twice and its impression tracked twice.
        until(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > android.os.SystemClock.uptimeMillis() + 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        until(() -> count("/t/imp?slot=banner-1") == 2);
        assertEquals(2, count("\"adslot_id\":\"banner-1\""));
    }

    @Test
    public void bannerBuiltOnTheApplicationOpensItsWebPageInTheBrowserActivity() throws Exception {
        // When the banner is built on the Application, its click starts BrowserActivity2 with the
        // landing page in its url extra.
        BannerAd banner = new BannerAd(activity.getApplication(), "banner-app");
        activity.setContentView(banner.getView());
        until(() -> count("/t/imp?slot=banner-app") == 1);
        banner.getView().performClick();
        Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals(SSP + "/land/banner-app.html?slot=banner-app", page.getStringExtra("url"));
        // Starting the browser from that same intent shows that it stays open and loads the url it
        // was given.
        BrowserActivity2 browser = Robolectric.buildActivity(BrowserActivity2.class, page).setup().get();
        assertFalse(browser.isFinishing());
        assertEquals(page.getStringExtra("url"), shadowOf(find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void nativeItemsBindTheirViewsAndReportExposureAndClickToTheBrowser() throws Exception {
        // interaction_type=3 gives a plain web ad, so isApp is false.
        slot("native-1", "interaction_type=3");
        NativeAdItem item = loadNative("native-1");
        assertEquals("Ad native-1", item.getTitle());
        assertFalse(item.isApp());
        // Ids 1 and 2 are text views and ids 3 to 5 are image views; the item fills them by those
        // ids when it is exposed.
        LinearLayout adView = new LinearLayout(activity);
        for (int id = 1; id <= 5; id++) {
            View child = id <= 2 ? new TextView(activity) : new ImageView(activity);
            child.setId(id);
            adView.addView(child);
        }
        item.setTitleBinder(title -> adView.findViewById(1));
        item.bindSubTitle(2);
        item.bindImages(new int[]{3, 4, 5});
        // Exposure binds the title, the subtitle and all three images, with the last image loading
        // later, and sends the impression tracker.
        item.onExposured(adView);
        assertEquals("Ad native-1", ((TextView) adView.findViewById(1)).getText().toString());
        assertEquals("Stand-in ad of slot native-1", ((TextView) adView.findViewById(2)).getText().toString());
        until(() -> ((ImageView) adView.findViewById(5)).getDrawable() != null && count("/t/imp?slot=native-1") == 1);
        // The click sends its tracker and opens the landing page with a plain ACTION_VIEW intent.
        item.onClicked(adView);
        until(() -> count("/t/clk?slot=native-1") == 1);
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SSP + "/land/native-1.html?slot=native-1", browser.getDataString());
    }

    @Test
    public void downloadAdResolvesItsClickIdThenDownloadsInstallsAndOpensTheApp() throws Exception {
        // interaction_type=2 with gdt=1 makes a download ad whose click first resolves a click id
        // at /gdt/click; that id then goes into the dwnl tracker.
        slot("apk-1", "interaction_type=2&gdt=1");
        NativeAdItem item = loadNative("apk-1");
        assertTrue(item.isApp());
        item.onClicked(new LinearLayout(activity));
        until(() -> count("/t/dwnl?slot=apk-1&clickid=c") == 1);
        assertTrue(requests().contains("/gdt/click?slot=apk-1"));
        // After the click and download-start trackers, the SDK asks to install the 8192-byte apk
        // it saved.
        until(() -> count("/t/clk?slot=apk-1") == 1 && count("/t/dwnlst?slot=apk-1") == 1);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() == 8192);

        // Registers a package with a launcher activity, so that the SDK can open the app once it
        // learns of the install.
        String pkg = "com.example.ad.apk1";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The PACKAGE_ADDED broadcast makes the SDK send the install tracker, launch the app's
        // main activity and delete the apk.
        activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        until(() -> count("/t/intl?slot=apk-1") == 1);
        assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
        assertFalse(new File(install.getData().getPath()).exists());
    }

    @Test
    public void browserActivityShowsThePageAndReportsItsTrackersOnceAndTheDownloadStatus() throws Exception {
        String page = SSP + "/land/br-1.html";
        // The extras give the page, app id, ad id and tracker list that the browser reports with.
        Intent intent = new Intent(activity, BrowserActivity2.class).putExtra("url", page).putExtra("app_id", "10086")
                .putExtra("ad_id", "br-1").putExtra("is_direct", true).putExtra("trck_url", new String[]{SSP + "/t/clk?slot=br-1"});
        BrowserActivity2 browser = Robolectric.buildActivity(BrowserActivity2.class, intent).setup().get();
        WebView web = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page is loaded twice, yet the click tracker is counted only once below.
        pageLoaded(web);
        pageLoaded(web);
        // A download that starts in the page sends a download status report for br-1, carrying the
        // app id, versions and the imei.
        shadowOf(web).getDownloadListener().onDownloadStart(SSP + "/apk/br-1.apk", "", "", "application/vnd.android.package-archive", 8192);
        until(() -> count("floatingad.report.example/api/report/download_status?ad_id=br-1&d_type=3&pk=") == 1);
        assertEquals(1, count("/t/clk?slot=br-1"));
        assertTrue(requests().contains("&app_id=10086&ovr=15&svr=1.4.8&info_ms=" + SdkConfig.imei));
        // The view tagged close finishes the browser.
        browser.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertTrue(browser.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    @Test
    public void failedTrackersWaitInSqliteAndAreRetriedAfterTheNextSuccess() throws Exception {
        // trackers_down=1 makes the server fail trackers for the slot, so the impression stays
        // pending in the TrackerStore.
        slot("track-1", "interaction_type=3&trackers_down=1");
        NativeAdItem item = loadNative("track-1");
        item.onExposured(new LinearLayout(activity));
        until(() -> new TrackerStore().queryPendingUrls().containsValue(SSP + "/t/imp?slot=track-1"));
        // Once trackers work again, the click tracker's success makes the SDK resend the pending
        // impression, which is logged twice in all, and then drop it from the store.
        slot("track-1", "trackers_down=0");
        item.onClicked(new LinearLayout(activity));
        until(() -> count("/t/imp?slot=track-1") == 2);
        until(() -> !new TrackerStore().queryPendingUrls().containsValue(SSP + "/t/imp?slot=track-1"));
    }

    @Test
    public void failedErrorReportIsCachedAndResentAfterTheNextReport() throws Exception {
        // empty=1 gives no ad (error -7) and reports_down=1 fails the error report, which is then
        // cached with its code and a create_time in milliseconds.
        slot("err-1", "empty=1&reports_down=1");
        assertNull(loadNative("err-1"));
        assertEquals("[failed -7]", events.toString());
        until(() -> new ErrorCacheStore().loadErrorCache().values().stream().anyMatch(m -> m.contains("\"adslot_id\":\"err-1\"")));
        String cached = new ErrorCacheStore().loadErrorCache().values().stream().filter(m -> m.contains("\"adslot_id\":\"err-1\"")).findFirst().get();
        assertTrue(cached.contains("eorroCode:-7") && cached.matches(".*\"create_time\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\".*"));
        // With reports working again, the next load's report succeeds and the cached one is
        // resent; its body shows up twice in the log, once for the failed try and once for the
        // resend, and the cache empties.
        slot("err-1", "reports_down=0");
        loadNative("err-1");
        until(() -> new ErrorCacheStore().loadErrorCache().isEmpty());
        assertEquals(2, count(cached));
        // That makes four reports for the slot in all: the first failed one, the second load's,
        // the resent copy, and this third load's.
        loadNative("err-1");
        until(() -> count("\"adslot_id\":\"err-1\",\"ad_type\"") == 4);
    }
}
