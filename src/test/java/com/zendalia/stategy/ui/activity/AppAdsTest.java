/*
 * Starts the app's splash and main activities under Robolectric and counts the ad requests and ad
 * shows they cause, read back from logs that the test servers serve over HTTP. Tests without a
 * Config use the default application with the HjSplashAd and HjBannerAd views. Tests run with
 * AppLauncher.Channel90029a go through the mediation AdManager, whose config only arrives during a
 * first start, so they call firstStart before the start under test. Logs cover the whole run, so
 * counts are compared as before and after differences. setUp resets the mediation singletons and
 * tearDown destroys the opened activities, so each test behaves like a new process.
 */
package com.zendalia.stategy.ui.activity;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatec.ad.banner.GioneeBannerAdView;
import com.obtatec.ad.cache.AdManager;
import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjBannerAd;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.AbsHjAdNormal;
import com.zendalia.sdk.ad.ssp_sdk.normalAd.HjSplashAd;
import com.zendalia.stategy.AppLauncher;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.factory.FragmentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app's own ad calls, from its start, for the default channel (HjAdManager) and channel 90029a (mediation). */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {
    /**
     * Controllers this test built. JUnit makes a new instance per test, so the list starts empty
     * each time.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is started before any activity so that ad and sync requests get answers.
        standin.StandInServer.ensureStarted();
        FragmentFactory.fragmentCache = null; // a new process has no tab pages yet
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The obtatec SDK reads the device's Android id once a process (see SdkJobsTest).
        Settings.Secure.putString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e");
        // The mediation layer's objects live as long as the process: a new process starts them anew.
        for (String name : new String[] {"com.obtatec.ad.cache.AdManager", "com.obtatec.a.c.report.AdReporter",
                "com.obtatec.location.LocationTracker", "com.obtatec.ad.cache.BitmapLoader"}) {
            // Clearing each class's static instance field makes the next getInstance build a new
            // object. A class or field under another name throws here and fails setUp.
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Leaving the app destroys its activities (the ad views give up their slots); channel 90029a's MainActivity would end the process. */
    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // With GameConfig.useGioneeAds set, MainActivity is left alive and only the other
            // activities are destroyed, last first.
            if (!(GameConfig.useGioneeAds && opened.get(i).get() instanceof MainActivity)) opened.get(i).pause().stop().destroy();
        }
        // Idling runs the work posted by the destroy callbacks within this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in servers' log (one for all hosts), or the mediation reports. */
    static String get(String url) {
        try {
            // The checked IOException becomes an AssertionError, so asked and shownReported can be
            // called inside until's lambdas, which cannot throw checked exceptions.
            return SimpleHttp.get(url);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Requests of the Hj SDK for the ad place so far. */
    static long asked(String place) {
        // The request log holds one line per request with its URL-encoded JSON body. For example,
        // asked("1001") counts lines containing the encoded form of the adslot_id field with value
        // 1001.
        return get("http://sdk.zendalia.example/__requests").lines().filter(l -> l.contains("adslot_id%22%3A%22" + place + "%22")).count();
    }

    /** Shows of the place that the mediation layer has reported to its server so far. */
    static long shownReported(String place) {
        // Counts report lines that begin with "adShow " and whose JSON carries gnAdId equal to
        // place.
        return get("http://ssp.adplatform.example/ssp/__reports").lines()
                .filter(l -> l.startsWith("adShow ") && l.contains("\"gnAdId\":\"" + place + "\"")).count();
    }

    /**
     * Returns the first view of the type in depth-first order, the root included, or null when
     * none is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The shown view that holds text and takes its taps. */
    static View tappable(View v, String text) {
        // From the matching text, climbs to the nearest ancestor with a click listener. Unlike
        // Screens.click, it does not stop at list rows.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tappable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent builds the activity as a launch without extras would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** SplashActivity with the ads on (its start-up sync writes the server's switch, 0, after it has read it). */
    SplashActivity splash() {
        PrefUtils.putInt("initad", 1);
        return open(SplashActivity.class, null);
    }

    /** What the splash starts when it is done: MainActivity. */
    static Intent handedOn(SplashActivity splash) throws InterruptedException {
        // The splash records the MainActivity intent when it hands on and finishes, so finishing
        // is awaited before the intent is read.
        until(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The MainActivity that the finished splash started, with the ads on. */
    MainActivity main(SplashActivity splash) throws InterruptedException {
        Intent next = handedOn(splash);
        // The splash's start-up sync writes the server's value 0 to "initad", so it is set to 1
        // again before MainActivity reads it.
        PrefUtils.putInt("initad", 1);
        return open(MainActivity.class, next);
    }

    /** Taps the home row of an article and opens the DetailActivity it starts, its page loaded. */
    DetailActivity openArticle(MainActivity main) throws InterruptedException {
        // The home row appears only after the feed loads, so it is awaited before its tappable
        // ancestor is clicked.
        until(() -> tappable(main.getWindow().getDecorView(), "周本阵容推荐") != null);
        tappable(main.getWindow().getDecorView(), "周本阵容推荐").performClick();
        DetailActivity detail = open(DetailActivity.class, shadowOf(main).getNextStartedActivity());
        // The WebView loads nothing under Robolectric, so page-finished is sent by hand with the
        // URL the activity loaded.
        shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, shadowOf(detail.webView).getLastLoadedUrl());
        return detail;
    }

    @Test
    public void defaultSplashShowsTheHjAdThenOpensMain() throws Exception {
        // The log spans the run, so the count before this splash is the baseline.
        long before = asked("1001");
        SplashActivity splash = splash();
        HjSplashAd.HjSplashAdView ad = find(splash.splashView, HjSplashAd.HjSplashAdView.class);
        until(ad::isShown);
        // Exactly one more request for place 1001 means the splash asked for its ad once.
        assertEquals(before + 1, asked("1001"));
        // The splash must still be running while its ad is shown, before it hands on.
        assertFalse(splash.isFinishing());
        main(splash);
    }

    @Test
    public void defaultMainShowsTheInsertAdOnceADayFromTheSecondStartOn() throws Exception {
        main(splash()); // the first start only marks that it has been
        // After the first start the flag is true and no insert ad has been shown.
        assertTrue(PrefUtils.getBoolean("splash_advertisement_first", false));
        // The second start, with no intent, must show the insert ad once and clear the flag.
        open(MainActivity.class, null);
        until(() -> insertAdsShown() == 1);
        assertFalse(PrefUtils.getBoolean("splash_advertisement_first", true));
        open(MainActivity.class, null);
        // A third start the same day gets half a second of real time and a looper idle for any
        // late ad load, yet the shown count must stay at one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, insertAdsShown());
    }

    static long insertAdsShown() {
        // Counts every shown dialog whose window contains an AbsHjAdNormal.AbsHjAdView, which is
        // how the insert ad appears.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> find(d.getWindow().getDecorView(), AbsHjAdNormal.AbsHjAdView.class) != null).count();
    }

    @Test
    public void defaultArticleShowsTheHjBanner() throws Exception {
        long before = asked("1003");
        DetailActivity detail = openArticle(main(splash()));
        // The detail activity's adShown flag is awaited before its banner view is checked.
        until(() -> detail.adShown);
        assertTrue(find(detail.findViewById(R.id.fl_content), HjBannerAd.HjBannerAdView.class).isShown());
        // One more request for place 1003 means the article asked for its banner once.
        assertEquals(before + 1, asked("1003"));
    }

    /** The first start has no mediation config yet: its splash fails at once and hands on, and the config comes meanwhile. */
    void firstStart() throws Exception {
        // handedOn also checks that the first splash hands on to MainActivity, even though it has
        // no ad to show.
        handedOn(splash());
        // Polling until the manager stops updating ensures that the next start finds the mediation
        // config stored.
        until(() -> !AdManager.getInstance(MyApplication.getAppContext(), null).isUpdating());
    }

    @Test
    @Config(application = AppLauncher.Channel90029a.class)
    public void gioneeSplashShowsTheAdThenOpensMain() throws Exception {
        firstStart();
        long before = shownReported("1001");
        SplashActivity splash = splash();
        // The mediation splash ad is added as the splash view's first child and must be shown
        // while the splash is still running.
        until(() -> splash.splashView.getChildCount() > 0 && splash.splashView.getChildAt(0).isShown());
        assertFalse(splash.isFinishing());
        main(splash);
        // The show is counted after the hand-off, and exactly one more report for place 1001 is
        // expected.
        assertEquals(before + 1, shownReported("1001"));
    }

    @Test
    @Config(application = AppLauncher.Channel90029a.class)
    public void gioneeInterstitialIsShownWhenReceived() throws Exception {
        firstStart();
        long before = shownReported("1002");
        main(splash());
        // The interstitial's show is reported some time after MainActivity opens, so the count for
        // place 1002 is awaited rather than asserted.
        until(() -> shownReported("1002") == before + 1);
    }

    @Test
    @Config(application = AppLauncher.Channel90029a.class)
    public void gioneeBannerIsAddedToTheArticle() throws Exception {
        firstStart();
        DetailActivity detail = openArticle(main(splash()));
        ViewGroup bottom = detail.findViewById(R.id.fl_content);
        // Waits for a single shown child in the article's bottom frame, which is the mediation
        // banner view.
        until(() -> bottom.getChildCount() == 1 && bottom.getChildAt(0).isShown());
        // The banner's second child is its label TextView, and its whole text is compared.
        assertEquals("推广 8000703-1", ((TextView) ((GioneeBannerAdView) bottom.getChildAt(0)).getChildAt(1)).getText().toString());
        // a link followed in the article finishes another page: the shown banner stays the only one
        shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, "http://api.content-hub.example/wap/forum");
        // After the second onPageFinished, the frame must still hold only the one banner.
        assertEquals(1, bottom.getChildCount());
    }
}
