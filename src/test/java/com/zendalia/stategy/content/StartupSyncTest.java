/*
 * Checks the state the app holds after start-up and after one strategy sync. GameConfig is read
 * from the channel asset at start. ArticleSyncTask, with ArticleFetcher as both its fetcher and
 * its listener, then writes switches, prefs, the splash image and the time settings. The crash
 * part comes last, after the sync has stored the report-error flag, and reads the server's report
 * log back.
 */
package com.zendalia.stategy.content;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.stategy.content.article.ArticleFetcher;
import com.zendalia.stategy.content.article.ArticleSyncTask;
import com.zendalia.stategy.content.crash.handler.CrashHandler;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.Constants;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The channel config the app starts with, the strategy sync's writes, and the crash report they enable. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    Context context;

    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        context = MyApplication.getAppContext();
    }

    @Test
    public void channelConfigIsLoadedFromTheAsset() {
        assertEquals("10001", GameConfig.channelId);
        assertEquals("1", GameConfig.loginFig);
        assertTrue(GameConfig.showRecommendTab);
        assertFalse(GameConfig.useGioneeAds);
    }

    @Test
    public void strategySyncWritesSwitchesPrefsAndSplashThenCrashesAreReported() throws Exception {
        ArticleFetcher fetcher = new ArticleFetcher(context);
        ArticleSyncTask task = new ArticleSyncTask(context, fetcher);
        task.addListener(fetcher);
        // The asserts follow with no Wait, so the test relies on execute finishing its writes
        // before it returns.
        task.execute();

        assertEquals(4, GameConfig.switches.size());
        // switches keeps list order: the third entry (index 2) must carry location 4.
        assertEquals(4, GameConfig.switches.get(2).location);
        assertEquals(0, PrefUtils.getInt("initad", -1));
        assertEquals("游戏攻略大全", PrefUtils.getString("app_title", ""));
        assertTrue(PrefUtils.getBoolean("is_splash", false));
        assertEquals("新版本攻略上线", PrefUtils.getString("open_splash_title", ""));
        // Compares sizes only: the image copied into the app's files dir must be exactly as long
        // as the served file.
        assertEquals(new File("stubs/data/splash.png").length(), new File(context.getFilesDir(), "splash.png").length());
        SharedPreferences time = context.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE);
        assertEquals("com.example.guidegame", time.getString(Constants.timeSettingGamePackageKey, ""));
        assertEquals(1, time.getInt(Constants.timeSettingReportErrorLogKey, 0));

        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        // nanoTime makes the message unique, so a report kept from an earlier run can't satisfy
        // the contains check.
        IllegalStateException crash = new IllegalStateException("boom-" + System.nanoTime());
        new CrashHandler(context).uncaughtException(Thread.currentThread(), crash);
        // CrashHandler must hand the very same Throwable on to the default handler after
        // reporting; assertSame rejects a wrapped or new exception.
        assertSame(crash, passedOn[0]);
        String kept = SimpleHttp.get("http://api.content-hub.example/__reports?path=/apk/report/apkcrash");
        // The log text is the failure message, so a miss shows what the server did keep.
        assertTrue(kept, kept.contains(crash.getMessage()));
    }
}
