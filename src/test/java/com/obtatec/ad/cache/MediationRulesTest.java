/*
 * Checks the mediation layer's rules against a config that each test starts from: how
 * AdPlaceRationManager shares shows between platforms, what config parsing keeps, how a failed
 * ration falls back, how a config change reaches a live interstitial, and how crash and file
 * logging behave. setUp starts the local server, resets the layer through MediationJobsTest, saves
 * CONFIG into ConfigCache and waits for AdManager to stop updating. Show counts live in per-place
 * SharedPreferences, so the tests read them back directly.
 */
package com.obtatec.ad.cache;

import static com.zendalia.stategy.Wait.until;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.obtatec.a.c.ration.AdPlaceRationManager;
import com.obtatec.ad.config.AdConfig;
import com.obtatec.ad.config.AdPlace;
import com.obtatec.ad.interstitial.GioneeInterstitialAd;
import com.obtatec.ad.interstitial.GioneeInterstitialListener;
import com.obtatec.ad.splash.GioneeSplashAd;
import com.obtatec.ad.splash.GioneeSplashListener;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.config.ConfigCache;
import com.obtatec.exception.AdPlaceException;
import com.obtatec.exception.CrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Ration choice, config parsing, fallback, crash and file logging, on a config the test puts in the cache. */
@RunWith(RobolectricTestRunner.class)
public class MediationRulesTest {
    /**
     * Five places: w weighs platform 1 at 20 with score 10 against platform 2 at 10 with score 50;
     * s and x each have two platform 1 rations, and only the second of s carries a platAdId; i is
     * the one interstitial (adType 4); z is a banner whose only ration weighs 0.
     */
    static final String CONFIG = "{verNo:99,status:1,config:["
            + "{gnAdId:'w',adStatus:1,adType:5,rations:[{platId:1,platAppId:'a',platAdId:'g',weight:20,score:10},"
            + "{platId:2,platAdId:'k',weight:10,score:50}]},"
            + "{gnAdId:'s',adStatus:1,adType:5,rations:[{platId:1,platAppId:'a',weight:50,score:90},"
            + "{platId:1,platAppId:'a',platAdId:'p2',weight:50,score:10}]},"
            + "{gnAdId:'x',adStatus:1,adType:5,rations:[{platId:1,platAppId:'a',weight:50,score:9},"
            + "{platId:1,platAppId:'a',weight:50,score:1}]},"
            + "{gnAdId:'i',adStatus:1,adType:4,rations:[{platId:1,platAppId:'a',platAdId:'g',weight:10,score:1}]},"
            + "{gnAdId:'z',adStatus:1,adType:1,rations:[{platId:1,platAppId:'a',platAdId:'g',weight:0,score:1}]}]}";

    Application app;
    /**
     * Listener callbacks append here in order, so a test compares the whole sequence at once.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.ensureStarted();
        MediationJobsTest.resetLayer();
        app = RuntimeEnvironment.getApplication();
        // The device has an Android id, as in SdkJobsTest.startApp: the SDK that the layer starts reads it once a process.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e");
        ConfigCache.saveConfig(app, ConfigCache.parse(CONFIG));
        AdManager manager = AdManager.getInstance(app, null);
        // Waiting out the manager's update keeps the tests from racing it.
        until(() -> !manager.isUpdating());
    }

    @Test
    public void rationChoiceKeepsEachPlatformToItsShareOfTheCycleAcrossManagers() throws Exception {
        AdPlaceRationManager first = new AdPlaceRationManager(app, "w", AdType.SPLASH);
        // WK is platform 2, as the key_show_2 count below shows, and with score 50 against 10 it
        // comes first.
        assertEquals(AdPlatform.WK, first.nextRation().getPlatform());
        first.recordShow(AdPlatform.WK);
        // Shows are counted in a preferences file named after the place, with one
        // key_show_<platId> entry per platform.
        SharedPreferences shows = app.getSharedPreferences("gionee_ad_pre_ad_show_dataw", 0);
        assertEquals(1, shows.getInt("key_show_2", 0));

        // A cycle is round(20/10) + round(10/10) = 3 shows; WK has had its one.
        AdPlaceRationManager later = new AdPlaceRationManager(app, "w", AdType.SPLASH);
        // nextRation counts no show by itself, so GDT stays the answer until recordShow is called;
        // WK has used up its one show of the cycle.
        for (int i = 0; i < 20; i++) {
            assertEquals(AdPlatform.GDT, later.nextRation().getPlatform());
        }
        later.recordShow(AdPlatform.GDT);
        assertEquals(1, shows.getInt("key_show_1", 0));
        later.recordShow(AdPlatform.GDT);
        // The third show completes the cycle of 3, so every count is cleared and choice starts
        // again from the best score.
        assertTrue(shows.getAll().isEmpty());
        com.obtatec.ad.config.Ration best = later.nextRation();
        assertEquals(AdPlatform.WK, best.getPlatform());
        // The backup of the chosen ration is the place's other platform.
        assertEquals(AdPlatform.GDT, later.getBackupRation(best).getPlatform());

        AdPlaceRationManager unweighted = new AdPlaceRationManager(app, "z", AdType.BANNER);
        // A total weight of 0 gives no ration a share, so nothing is chosen, and the backup of the
        // lone ration is that same ration.
        assertNull(unweighted.nextRation());
        AdPlace single = AdManager.getInstance(app, null).getPlaceConfig("z", AdType.BANNER);
        assertSame(single.getRations().get(0), unweighted.getBackupRation(single.getRations().get(0)));
    }

    @Test
    public void configParsingDropsWhatThePlaceCannotServeAndRoundTripsThroughTheCache() throws Exception {
        // status 3 leaves the config off; of the appwall rations only platform 1 is kept, so the
        // total weight is its own 30; a size wider than tall marks a native ration landscape.
        AdConfig config = ConfigCache.parse("{verNo:7,status:3,config:["
                + "{gnAdId:'wall',adStatus:1,adType:2,rations:[{platId:2,weight:50},{platId:1,weight:30},"
                + "{platId:9,weight:20}],nativeAd:[{platId:1,size:'1280x720'},{platId:1,size:'720x1280'}]},"
                + "{gnAdId:'odd',adStatus:1,adType:42}]}");
        assertEquals(7, config.getVerNo());
        assertFalse(config.isEnabled());
        AdPlace wall = config.getAdPlace("wall", AdType.APPWALL);
        assertEquals(1, wall.getRations().size());
        assertEquals(30, wall.getTotalWeight());
        assertTrue(wall.getNativeRations().get(0).isLandscape());
        assertFalse(wall.getNativeRations().get(1).isLandscape());
        // A place asked for under another type, or one whose adType 42 maps to no AdType, throws
        // rather than returning null.
        assertThrows(AdPlaceException.class, () -> config.getAdPlace("wall", AdType.BANNER));
        assertThrows(AdPlaceException.class, () -> config.getAdPlace("odd", AdType.BANNER));

        ConfigCache.saveConfig(app, config);
        AdConfig cached = ConfigCache.loadConfig(app);
        // The whole config is compared through toString after a save and a load through the
        // preferences file.
        assertEquals(config.toString(), cached.toString());
        assertTrue(cached.getAdPlace("wall", AdType.APPWALL).getNativeRations().get(0).isLandscape());
        // Unparsable JSON in the cache gives an empty config with verNo 0 instead of an exception.
        app.getSharedPreferences("gionee_ad_config", 0).edit().putString("config", "{broken").commit();
        assertEquals(0, ConfigCache.loadConfig(app).getVerNo());
    }

    /**
     * Builds a splash for a place in a fresh activity's content view; each callback adds a line
     * naming the place, and a failure adds its error code.
     */
    GioneeSplashAd splash(String place) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return GioneeSplashAd.newInstance(activity, container, place, new GioneeSplashListener() {
            public void onDisplayAd() { events.add("display " + place); }
            public void onClosedAd() { events.add("close " + place); }
            public void onFailedReceiveAd(int error) { events.add("fail " + place + " " + error); }
        });
    }

    @Test
    public void aNoFillMovesToTheNextRationAndOnlyAFailureOfEveryRationReachesTheApp() throws Exception {
        // The first ration of s has the higher score but no platAdId, so it fails and the second,
        // p2, displays; both rations of x fail, so the app sees a single 501.
        splash("s");
        until(() -> events.contains("display s"));
        splash("x");
        until(() -> events.size() == 2);
        assertEquals(List.of("display s", "fail x 501"), events);
        // The failure of the first ration of s is still reported as an adReq with status false,
        // even though the app saw a display.
        String failed = MediationJobsTest.report("adReq", "s");
        assertTrue(failed, failed.contains("\"status\":false") && failed.contains("\"code\":501"));
    }

    @Test
    public void aConfigChangeReachesTheRegisteredSessionAndCanTurnItsPlaceOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GioneeInterstitialAd ad = GioneeInterstitialAd.newInstance(activity, "i");
        ad.setInterstitialListener(new GioneeInterstitialListener() {
            public void onReceiveAd() { events.add("receive"); }
            public void onFailedReceiveAd(int error) { events.add("fail " + error); }
            public void onDisplayAd() { events.add("display"); }
            public void onClosedAd() { events.add("close"); }
        });
        AdManager manager = AdManager.getInstance(app, null);
        // adStatus 2 for place i; notifyConfigChanged passes the new config to the interstitial
        // already created, whose load then fails with 1005 at once, with no wait.
        manager.config = ConfigCache.parse(CONFIG.replace("{gnAdId:'i',adStatus:1", "{gnAdId:'i',adStatus:2"));
        manager.notifyConfigChanged();
        ad.loadAd();
        assertEquals(List.of("fail 1005"), events);
        ad.destroy();
    }

    @Test
    public void crashesGoOnToTheEarlierHandlerAndTheLogGoesToTheCardWhenItsMarkerIsThere() throws Exception {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced before CrashHandler is built and called, so it is the
        // handler the crash must be passed on to; the earlier one is put back right after.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        RuntimeException crash = new RuntimeException("crash");
        new CrashHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(crash), seen);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the directory's presence matters; the log file is written inside it.
        File marker = new File(Environment.getExternalStorageDirectory(), "GioneeAd_SDK_1234567890savelog");
        assertTrue(marker.mkdirs());
        // The logger looks for the marker once, when its class loads.
        Method markerExists = AdLogger.class.getDeclaredMethod("isSaveLogFileExists");
        markerExists.setAccessible(true);
        Field toCard = AdLogger.class.getDeclaredField("sCanWrite2Sdcard");
        toCard.setAccessible(true);
        // Re-running the check sets the flag as if the class had loaded with the marker present;
        // it goes back to false after the one write so other tests do not write to the card.
        toCard.set(null, markerExists.invoke(null));
        AdLogger.debug("Rules", "logged to the card");
        toCard.set(null, false);
        String log = new String(Files.readAllBytes(new File(marker, "GioneeAd_SDK.txt").toPath()), UTF_8);
        assertTrue(log, log.contains("logged to the card"));
    }
}
