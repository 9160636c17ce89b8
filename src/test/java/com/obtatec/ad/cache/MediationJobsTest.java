/*
 * Robolectric tests that drive the ad layer through the calls an app makes for splash,
 * interstitial, banner, native, app-wall and dialog native ads, plus the config sync, against a
 * local HTTP server that answers the layer and logs what it receives. setUp clears the layer's
 * singletons and records how many report lines exist; startLayer then starts the manager and waits
 * for its sync. Each test waits with until for listener events or report lines, then checks the
 * ordered events list, the per-place show counts in shared preferences and the contents of the
 * logged reports.
 */
package com.obtatec.ad.cache;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.a.c.report.AdReporter;
import com.obtatec.ad.appwall.GioneeAppWall;
import com.obtatec.ad.appwall.GioneeAppWallListener;
import com.obtatec.ad.banner.GioneeBannerAdView;
import com.obtatec.ad.banner.GioneeBannerListener;
import com.obtatec.ad.config.AdConfig;
import com.obtatec.ad.config.Ration;
import com.obtatec.ad.skipview.SkipAdLayout;
import com.obtatec.ad.interstitial.GioneeInterstitialAd;
import com.obtatec.ad.interstitial.GioneeInterstitialListener;
import com.obtatec.ad.nativ.GioneeNativeAd;
import com.obtatec.ad.nativ.GioneeNativeAdDataHolder;
import com.obtatec.ad.nativ.GioneeNativeListener;
import com.obtatec.ad.splash.GioneeSplashAd;
import com.obtatec.ad.splash.GioneeSplashListener;
import com.obtatec.config.ConfigCache;
import com.obtatec.location.LocationTracker;
import com.obtatec.nativead.InterNativeAd;
import com.obtatec.nativead.NativeAd;
import com.obtatec.nativead.NativeAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The mediation layer's jobs, each from the call the app makes, against the GDT stand-in and MediationSite. */
@RunWith(RobolectricTestRunner.class)
public class MediationJobsTest {
    Application app;
    Activity activity;
    /**
     * Synchronized because listener callbacks can come from the layer's threads while the test
     * thread polls the list in until.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Static so the static report helper can use it: the number of report lines logged before this
     * test's own calls, which report skips.
     */
    static long earlier;

    @Before
    public void setUp() throws Exception {
        // The HTTP server the layer syncs with and reports to must be listening before the layer
        // starts.
        standin.StandInServer.ensureStarted();
        // Cleared before anything else, so no manager, reporter, tracker or loader from an earlier
        // test keeps its config or its pending work.
        resetLayer();
        // The app installs its crash handler first, and the layer's CrashHandler passes crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        app = RuntimeEnvironment.getApplication();
        // The device has an Android id, as in SdkJobsTest.startApp: the SDK that the layer starts reads it once a process.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e");
        // A real activity, built and set up, is the host every ad call in these tests receives.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        earlier = reports().lines().count(); // the app's own ad calls in this run report too
    }

    /** The layer's singletons live as long as the process; each test starts them anew. */
    static void resetLayer() throws Exception {
        // Each class is expected to keep its singleton in a static field named instance; if that
        // field is renamed, getDeclaredField throws and every test fails in setUp.
        for (Class<?> c : new Class<?>[] {AdManager.class, AdReporter.class, LocationTracker.class, BitmapLoader.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static String reports() throws Exception {
        // A plain-text log, one report per line, each line starting with the report kind followed
        // by its JSON.
        return get("http://ssp.adplatform.example/ssp/__reports");
    }

    /** Starts the layer the way the first session does, and waits for its one config sync. */
    AdManager startLayer() throws Exception {
        // With a null second argument the sync request carries appId=zendalia_strategy, as the
        // config test checks later.
        AdManager manager = AdManager.getInstance(activity, null);
        until(() -> !manager.isUpdating());
        // After the sync ends, tasks already queued on the manager's looper are run, so the tests
        // start from a settled layer.
        shadowOf(manager.managerThread.getLooper()).idle();
        return manager;
    }

    /** Wi-Fi scan result and last location, as the request reports carry them; the serving cell comes later. */
    void deviceSignals() {
        // The operator property and a ready SIM are set together so the telephony data is
        // available to the layer when it builds its request.
        ShadowSystemProperties.override("gsm.operator.numeric", "46000");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The layer reports this BSSID with its colons removed, as "aabbccddeeff" in the
        // interstitial test.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("guest", "aa:bb:cc:dd:ee:ff", "", -50, 2412)));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Latitude and longitude reappear in the request report as "31.25,121.5".
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    static String report(String prefix, String place) throws Exception {
        String[] found = new String[1];
        // Polls the report log until a line after earlier starts with the prefix and a space and
        // names the place as gnAdId; a failed fetch counts as not found yet, so polling simply
        // continues.
        until(() -> {
            try {
                found[0] = reports().lines().skip(earlier).filter(l -> l.startsWith(prefix + " ") && l.contains("\"gnAdId\":\"" + place + "\""))
                        .findFirst().orElse(null);
            } catch (Exception e) {
                return false;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void splashShowsTheGdtNativeImageWithItsCountdownThenCloses() throws Exception {
        startLayer();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        GioneeSplashAd splash = GioneeSplashAd.newInstance(activity, container, "1001", new GioneeSplashListener() {
            public void onDisplayAd() { events.add("display"); }
            public void onClosedAd() { events.add("close"); }
            public void onFailedReceiveAd(int error) { events.add("fail " + error); }
        });
        until(() -> events.contains("display"));
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        // Four seconds of main-looper time after display pass without closing; one more second
        // closes it, so the countdown ends between 4 and 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("display"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("display", "close"), events);
        splash.destroy();
        // The show is counted per place and platform: the preferences file name ends with the
        // place id and the key with the platId, here 1.
        assertEquals(1, app.getSharedPreferences("gionee_ad_pre_ad_show_data1001", 0).getInt("key_show_1", 0));
        assertTrue(report("adShow", "1001").contains("\"platId\":1"));
    }

    @Test
    public void aShownSplashIsReportedOnceAsAFilledRequestOnGdtAndOnWk() throws Exception {
        startLayer();
        for (int platId = 1; platId <= 2; platId++) {
            if (platId == 2) { // GDT comes first by its score; with its share of the cycle (6 of 10) shown, WK comes
                app.getSharedPreferences("gionee_ad_pre_ad_show_data1001", 0).edit().putInt("key_show_1", 6).commit();
            }
            // Moved forward each round, so the filled-request check below sees only this round's
            // reports.
            earlier = reports().lines().count();
            RelativeLayout container = new RelativeLayout(activity);
            activity.setContentView(container);
            GioneeSplashAd splash = GioneeSplashAd.newInstance(activity, container, "1001", new GioneeSplashListener() {
                public void onDisplayAd() { events.add("display"); }
                public void onClosedAd() { }
                public void onFailedReceiveAd(int error) { events.add("fail " + error); }
            });
            // An effectively final copy for the lambda; each round adds exactly one display, so
            // after round 2 the list holds two.
            int shown = platId;
            until(() -> events.size() == shown);
            assertTrue(report("adShow", "1001").contains("\"platId\":" + platId));
            splash.destroy();
            List<String> filled = reports().lines().skip(earlier)
                    .filter(l -> l.startsWith("adReq ") && l.contains("\"gnAdId\":\"1001\"") && l.contains("\"status\":true")).toList();
            // Exactly one filled request per shown splash, and it names the platform that showed
            // it.
            assertEquals(1, filled.size());
            assertTrue(filled.get(0).contains("\"platId\":" + platId));
        }
        assertEquals(List.of("display", "display"), events);
    }

    @Test
    public void interstitialLoadsShowsOnReceiveClosesAndReportsTheRequestWithDeviceSignals() throws Exception {
        deviceSignals();
        startLayer();
        // The telephony service reports the serving cell to the listener the layer registered.
        List<CellInfo> cells = new ArrayList<>();
        cells.add(CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("460").setMnc("00").setCi(1234).setPci(56).setTac(789).build()).build());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(cells);
        // An array holder lets the listener call show on the very ad it is attached to.
        GioneeInterstitialAd[] ad = new GioneeInterstitialAd[1];
        ad[0] = GioneeInterstitialAd.newInstance(activity, "1002");
        ad[0].setInterstitialListener(new GioneeInterstitialListener() {
            public void onReceiveAd() { events.add("receive"); ad[0].show(); }  // as the app's InterstitialAdListener
            public void onFailedReceiveAd(int error) { events.add("fail " + error); }
            public void onDisplayAd() { events.add("display"); }
            public void onClosedAd() { events.add("close"); }
        });
        ad[0].loadAd();
        until(() -> events.contains("display"));
        // The place's native ad for the screen's orientation comes first, in the layer's own view.
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof SkipAdLayout);
        // Dismissing the layer's dialog and idling the main looper delivers the close callback
        // before the order is checked.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("receive", "display", "close"), events);
        ad[0].destroy();
        String request = report("adReq", "1002");
        // "460_0_1234_56_789" joins MCC 460, MNC "00" read as 0, cell id 1234, PCI 56 and TAC 789
        // in that order; verNo 3 comes from the synced config.
        assertTrue(request, request.contains("\"status\":true") && request.contains("\"verNo\":3")
                && request.contains("\"appId\":\"zendalia_strategy\"") && request.contains("460_0_1234_56_789")
                && request.contains("aabbccddeeff") && request.contains("31.25,121.5"));
    }

    @Test
    public void bannerShowsTheAdTitleReportsItsClickAndHidesOnClose() throws Exception {
        startLayer();
        GioneeBannerAdView banner = GioneeBannerAdView.newInstance(activity, "1003");
        banner.setBannerListener(new GioneeBannerListener() {
            public void onReceiveAd() { events.add("receive"); }
            public void onFailedReceiveAd(int error) { events.add("fail " + error); }
            public void onDisplayAd() { events.add("display"); }
            public void onClickAd() { events.add("click"); }
            public void onClosedAd() { events.add("close"); }
        });
        // Closeable makes the banner include the close control clicked below.
        banner.setCloseable(true);
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        content.addView(banner);
        banner.loadAd();
        until(() -> events.contains("display"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Child 1 is the title line and child 2 the close control; the checks rely on that order
        // of the banner's children.
        assertEquals("推广 8000703-1", ((TextView) banner.getChildAt(1)).getText().toString());
        banner.performClick();
        banner.getChildAt(2).performClick();
        assertEquals(List.of("receive", "display", "click", "close"), events);
        // Closing hides the banner rather than removing it from its parent.
        assertEquals(View.GONE, banner.getVisibility());
        banner.destroy();
        assertNotNull(report("adClick", "1003"));
    }

    @Test
    public void nativeAdsLoadIntoHoldersThatBindTitlesAndReportExposureAndClick() throws Exception {
        startLayer();
        List<GioneeNativeAdDataHolder> ads = new ArrayList<>();
        GioneeNativeAd nativeAd = GioneeNativeAd.newInstance(activity, "1004", new GioneeNativeListener() {
            public void onAdError(GioneeNativeAdDataHolder holder, int error) { events.add("error " + error); }
            public void onAdLoadError(int error) { events.add("fail " + error); }
            public void onAdLoadSuccessful(List<GioneeNativeAdDataHolder> list) { ads.addAll(list); }
        });
        // A load asked for while the network is down does not stop the next one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        nativeAd.loadAd(2);
        // The load is made with no active network; idling lets it run and fail quietly, since
        // events stays empty at the end.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(up);
        nativeAd.loadAd(2);
        // The second load, back online, delivers the two requested ads.
        until(() -> ads.size() == 2);
        FrameLayout adView = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        adView.addView(title);
        ads.get(0).bindTitle(title.getId());
        ads.get(0).onExposured(adView);
        ads.get(0).onClicked(adView);
        nativeAd.destroy();
        assertEquals("推广 8000704-1", title.getText().toString());
        // The exposure counts one show for platform 1 in the place's preferences, as the splash
        // show does.
        assertEquals(1, app.getSharedPreferences("gionee_ad_pre_ad_show_data1004", 0).getInt("key_show_1", 0));
        assertTrue(report("adShow", "1004").contains("8000704-1"));
        assertNotNull(report("adClick", "1004"));
        // An empty list shows that neither the offline load nor the bound holder raised an error
        // callback.
        assertTrue(events.isEmpty());
    }

    @Test
    public void appWallListsTheAdsAndReportsTheTappedOne() throws Exception {
        startLayer();
        GioneeAppWall wall = GioneeAppWall.newInstance(activity, "1005");
        wall.setAppWallListener(new GioneeAppWallListener() {
            public void onReceiveAd() { events.add("receive"); }
            public void onFailedReceiveAd(int error) { events.add("fail " + error); }
            public void onDisplayAd() { events.add("display"); }
            public void onClickAd() { events.add("click"); }
            public void onClosedAd() { events.add("close"); }
        });
        wall.show();
        until(() -> events.contains("display"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The app-wall dialog lists 10 ads.
        assertEquals(10, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        // Idling after the item click delivers the click and then the close, in that order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("receive", "display", "click", "close"), events);
        wall.destroy();
        assertNotNull(report("adClick", "1005"));
    }

    @Test
    public void dialogNativeAdShowsItsImageWithCloseButtonAndReportsClickAndClose() throws Exception {
        startLayer();
        // A Ration is built by hand with app and ad ids, so this ad does not depend on a place in
        // the synced config.
        Ration ration = new Ration();
        ration.setAppId("1105000001");
        ration.setAdId("8000721");
        InterNativeAd ad = new InterNativeAd(activity, ration, false);
        ad.setListener(new NativeAdListener() {
            public void onReady(int code) { events.add("ready"); }
            public void onFailed(int code, View view) { events.add("fail " + code); }
            public void onExposed(View view) { events.add("exposed"); }
            public void onClick(View view) { events.add("click"); }
            public void onClose(View view) { events.add("close"); }
        });
        ad.showAd(); // not loaded yet: no dialog
        assertNull(ShadowDialog.getLatestDialog());
        ad.loadAd();
        until(() -> events.contains("ready"));
        ad.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // adView is read by reflection from NativeAd, which works because InterNativeAd is a
        // NativeAd; it is the overlay shown in the dialog.
        Field adView = NativeAd.class.getDeclaredField("adView");
        adView.setAccessible(true);
        ViewGroup overlay = (ViewGroup) adView.get(ad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        overlay.performClick();
        // Child 1 of the overlay is the close button; clicking it closes the dialog and sends the
        // close callback.
        overlay.getChildAt(1).performClick();
        assertEquals(List.of("ready", "exposed", "click", "close"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void configSyncIsCachedWithRationSizesNotRefetchedWhenCurrentAndRetriedTwiceOnFailure() throws Exception {
        startLayer();
        AdConfig cached = ConfigCache.loadConfig(app);
        assertEquals(3, cached.getVerNo());
        assertTrue(cached.isEnabled());
        // The second native ration of the splash place keeps its landscape flag in the cache.
        assertTrue(cached.getAdPlace("1001", AdType.SPLASH).getNativeRations().get(1).isLandscape());

        resetLayer();
        AdManager again = startLayer();
        assertEquals(3, again.getConfig().getVerNo());
        // A restarted layer starts from the cached config and sends its verNo 3 with the sync
        // request.
        assertTrue(get("http://ssp.adplatform.example/__requests").contains("appId=zendalia_strategy&verNo=3"));

        resetLayer();
        // An app id the server does not know makes every sync attempt fail.
        AdManager failing = AdManager.getInstance(activity, "no_such_app");
        for (int attempt = 1; attempt <= 3; attempt++) {
            int expected = attempt;
            until(() -> {
                try {
                    // The limit -1 keeps trailing empty parts, so the piece count minus one equals
                    // the number of occurrences even when the log ends with a match; for example
                    // two matches give three pieces.
                    return get("http://ssp.adplatform.example/__requests").split("appId=no_such_app", -1).length - 1 == expected;
                } catch (Exception e) {
                    return false;
                }
            });
            // Attempts 1 and 2 leave the manager updating, waiting for a retry; after attempt 3 it
            // stops, so a failure gets two retries.
            assertEquals(attempt < 3, failing.isUpdating());
            // Three minutes of manager-looper time are enough for the next retry to fire.
            shadowOf(failing.managerThread.getLooper()).idleFor(Duration.ofMinutes(3));
        }
        assertFalse(failing.isUpdating());
    }
}
