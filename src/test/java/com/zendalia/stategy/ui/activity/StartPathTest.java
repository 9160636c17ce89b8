/*
 * Runs SplashActivity and MainActivity under Robolectric with a chosen network type, clock hour,
 * installed packages and GameConfig.switches. It checks the splash's sync and hand-off, the main
 * tabs and back key, the limits of the daily popup, and the downloads that end in an install
 * intent. switches(location) builds one active entry whose value is a download URL, and the tests
 * assign it to the static GameConfig.switches before MainActivity is built. The popup's count and
 * time checks read PrefUtils keys, which the tests set to steer them. at changes the default time
 * zone for the whole process, so setUp saves it and tearDown restores it.
 */
package com.zendalia.stategy.ui.activity;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.HjSwitchs;
import com.zendalia.stategy.support.Constants;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The start path (splash -> main with its tabs) and the main window's jobs: popup, downloads, gift install. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The application context gives the tests the ConnectivityManager and PackageManager whose
     * shadows they change.
     */
    final Context app = MyApplication.getAppContext();
    TimeZone zone;

    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        // Clearing the cached tab pages makes MainActivity build its tabs anew, as in a new
        // process.
        com.zendalia.stategy.ui.factory.FragmentFactory.fragmentCache = null;
        // The gift app and the downloads are written under external storage, which must report as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        zone = TimeZone.getDefault();
    }

    /** Sets the default time zone so that the local hour is now the given one. */
    static void at(int hour) {
        // Picks an offset that moves the local hour to the given one. For example, at UTC 14:00,
        // at(20) gives floorMod(6, 24) = 6, so GMT+6, and at(9) gives floorMod(-5, 24) = 19, so
        // GMT+19. Minutes stay as in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%d", Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24))));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Makes the ConnectivityManager report a connected active network of the given type, such as
     * mobile or Wi-Fi.
     */
    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ArrayList<HjSwitchs> switches(int location) {
        // One entry at the given location with status 1 and an APK URL as its value, which the
        // popup and gift tests download or offer.
        HjSwitchs s = new HjSwitchs();
        s.location = location;
        s.status = 1;
        s.switch_val = "http://api.content-hub.example/apk/download/wanka.apk";
        ArrayList<HjSwitchs> list = new ArrayList<>();
        list.add(s);
        return list;
    }

    static Intent nextStarted() {
        // The install intents these tests check are recorded on the application rather than on an
        // activity, so they are read from there.
        return shadowOf((android.app.Application) MyApplication.getAppContext()).getNextStartedActivity();
    }

    @Test
    public void splashSyncsThenHandsOverToMainWithItsTabs() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        String applist = "http://overlay.content-hub.example/__reports?path=/api/report/applist";
        // Splitting with limit -1 keeps trailing pieces, so the piece count is the number of
        // uploads plus one. Two earlier uploads give 3, and any later upload raises it.
        int uploads = SimpleHttp.get(applist).split("apps=", -1).length; // other starts in this run uploaded theirs
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Request failures count as not yet, so the poll keeps going until the upload log grows.
        until(() -> {
            try { // the last step of the start-up sync: the app list upload
                return SimpleHttp.get(applist).split("apps=", -1).length > uploads;
            } catch (Exception e) {
                return false;
            }
        });
        // The sync stores the server's app title and caches the home list before the hand-off.
        assertEquals("游戏攻略大全", PrefUtils.getString("app_title", ""));
        assertTrue(MyApplication.getCache().containsKey(com.zendalia.stategy.support.ApiUrls.homeListUrl));
        // Three seconds of looper time let the splash's delayed hand-off to MainActivity fire.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the next start shows the synced splash image with its skip button
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip button hands on at once, without waiting for the delay.
        again.findViewById(R.id.btn_splash_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("游戏攻略大全", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // The main pager holds four tab pages.
        assertEquals(4, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
        // A tab-switch broadcast with extra 1 must check the Me tab and move the pager to index 3.
        main.sendBroadcast(new Intent(MainActivity.TAB_SWITCH_ACTION).putExtra(MainActivity.TAB_SWITCH_ACTION, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_me_tab)).isChecked());
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());

        // The first back press does not finish MainActivity. Only a second press does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dailyPopupOnlyBelowItsCountWhenTheGiftAppIsMissing() {
        network(ConnectivityManager.TYPE_MOBILE);
        GameConfig.switches = switches(MainActivity.LOCATION_POPUP);
        // With the stored count at 3 the popup is not shown, even though its switch is on.
        PrefUtils.setInt("show_dialog_num", 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // Count 1 with the gift package installed still shows nothing, because the gift app is
        // already there.
        PrefUtils.setInt("show_dialog_num", 1);
        PackageInfo gift = new PackageInfo();
        gift.packageName = "com.syzs.wk";
        shadowOf(app.getPackageManager()).installPackage(gift);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // Once the package is removed, the popup shows and the current hour is stored under
        // home_show_dialog_time.
        shadowOf(app.getPackageManager()).removePackage("com.syzs.wk");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), PrefUtils.getInt("home_show_dialog_time", -1));

        // Even with the stored hour moved a day back, a further start the same day must not show a
        // new popup.
        PrefUtils.setInt("home_show_dialog_time", -24);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame("one popup a day", popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dailyPopupReturnsTheMorningAfterAnEveningPopup() {
        network(ConnectivityManager.TYPE_MOBILE);
        GameConfig.switches = switches(MainActivity.LOCATION_POPUP);
        // A popup shown at 20:00 is stored under same_day_time, which the next lines move back.
        at(20);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog evening = ShadowDialog.getLatestDialog();
        assertNotNull(evening);
        // 13 hours on: 09:00 the next day
        PrefUtils.putLong("same_day_time", PrefUtils.getLong("same_day_time", 0) - TimeUnit.HOURS.toMillis(13));
        at(9);
        // Moving same_day_time back 13 hours and the clock to 09:00 makes this a new day, so a new
        // popup must appear.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotSame(evening, ShadowDialog.getLatestDialog());
    }

    @Test
    public void popupDownloadEndsInTheInstallPrompt() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        GameConfig.switches = switches(MainActivity.LOCATION_POPUP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Confirming the offer starts the download, and the install prompt is a new dialog once
        // the download completes.
        offer.findViewById(R.id.tv_wife_confirm).performClick();
        until(() -> ShadowDialog.getLatestDialog() != offer);
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("请下载掌上玩咖", ((TextView) install.findViewById(R.id.tv_wife_message)).getText().toString());
        install.findViewById(R.id.tv_wife_single).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The downloaded file must match the local APK that the server serves, compared by length.
        assertEquals(new File("stubs/data/apk/wanka.apk").length(), new File(intent.getData().getPath()).length());
    }

    @Test
    public void gameDownloadAsksOffWifiAndInstallsOnWifi() throws Exception {
        // The stored game package makes the title button download that game.
        app.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE).edit()
                .putString(Constants.timeSettingGamePackageKey, "com.example.guidegame").commit();
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = (TextView) main.findViewById(R.id.tv_title_right);
        button.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // On a mobile network the button first asks, and nothing downloads before the user
        // confirms.
        assertTrue(ask.isShowing());
        assertFalse(main.downloading);
        ask.findViewById(R.id.tv_wife_cancel).performClick();

        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the same button downloads straight away. The flag is awaited going up and then
        // down, so the download has ended before the install intent is read.
        button.performClick();
        until(() -> main.downloading);
        until(() -> !main.downloading);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File("stubs/data/apk/game.apk").length(), new File(install.getData().getPath()).length());
    }

    @Test
    public void assistTabOffersTheBundledGiftApp() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        GameConfig.switches = switches(MainActivity.LOCATION_GIFT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.RadioButton) main.findViewById(R.id.rb_assist_tab)).setChecked(true);
        // Checking the assist tab shows an AlertDialog offering the gift app, which is awaited
        // before its positive button is tapped.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        // The install intent points to HjGiftApp.apk in the external storage root, and that file
        // must not be empty.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "HjGiftApp.apk").getPath(), install.getData().getPath());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // The report request is sent after the install is started, so the request log is polled
        // until it contains it.
        until(() -> {
            try {
                return SimpleHttp.get("http://api.content-hub.example/__requests").contains("/apk/report/operateplay?from=4");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(SimpleHttp.get("http://api.content-hub.example/__requests").contains("/apk/report/operateplay?from=4"));
    }
}
