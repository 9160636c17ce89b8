/*
 * Checks the rules beneath the SDK's jobs one unit at a time. These cover HjAdResponse parsing
 * with its unit conversions and defaults, TrackersTask's per-URL results and caching, HjTrackerDao
 * expiry and single resend, and the HjDownLoadManager queue's states. They also cover decoding of
 * short image bodies, URL download and install, and HjAdController's cover check. Tests call SDK
 * classes directly, but setUp still starts the local server and runs init with app id "104".
 * Shared state a test changes, such as HjConfig.expiration_time or the preferences that parsing
 * writes, is put back by that test.
 */
package com.zendalia.sdk.ad;

import static com.zendalia.stategy.Wait.until;
import static com.zendalia.sdk.ad.HjStandIn.HOST;
import static com.zendalia.sdk.ad.HjStandIn.slot;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;
import com.zendalia.sdk.ad.asdkBase.core.adProxy.HjAdController;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.DownloadAppHelper;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownLoadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;
import com.zendalia.sdk.ad.asdkBase.core.db.DatabaseManager;
import com.zendalia.sdk.ad.asdkBase.core.imageloader.ImageLoader;
import com.zendalia.sdk.ad.asdkBase.core.net.INetTaskListener;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.reqad.AdParameter;
import com.zendalia.sdk.ad.asdkBase.core.reqad.HjAdResponse;
import com.zendalia.sdk.ad.asdkBase.core.reqad.LoadAdTask;
import com.zendalia.sdk.ad.asdkBase.core.track.HjTrackerDao;
import com.zendalia.sdk.ad.asdkBase.core.track.TrackersTask;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.ssp_sdk.HjAdManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The rules the SDK's jobs rest on: response parsing, tracker retry, the download queue's states. */
@RunWith(RobolectricTestRunner.class)
public class HjAdRulesTest {
    private Application app;

    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        assertTrue(HjAdManager.init(app, "104"));
    }

    /**
     * Download ad with one tracker URL per group, t0 to t5b, so tests can see which group index
     * each list lands in. actvtrackers has two entries to show that a group keeps all its URLs.
     */
    private static final String DOWNLOAD_AD = "{\"adslot_id\":\"9\",\"ad_type\":3,\"interaction_type\":2,\"w\":300,\"h\":250,"
            + "\"creative_type\":2,\"imgurl\":\"i\",\"clkurl\":\"c\",\"bundle\":\"b\",\"imptrackers\":[\"t0\"],\"clktrackers\":[\"t1\"],"
            + "\"dwnlst\":[\"t2\"],\"dwnltrackers\":[\"t3\"],\"intltrackers\":[\"t4\"],\"actvtrackers\":[\"t5a\",\"t5b\"]}";

    @Test
    public void responseParsingConvertsSecondsStoresSwitchesAndFillsDefaults() throws Exception {
        // Two ads: the download ad without rqto, rdto or ctop, and a native ad that sets them.
        HjAdResponse r = HjAdResponse.getBeanFromJson("{\"request_id\":\"r\",\"error_code\":0,\"expiration_time\":30,"
                + "\"get_ad_in_same_view_interval\":20,\"swich\":1,\"brkdwn\":0,\"dwlconfirm\":0,\"adms\":[" + DOWNLOAD_AD + ","
                + "{\"adslot_id\":\"9\",\"ad_type\":3,\"interaction_type\":1,\"w\":1,\"h\":1,\"creative_type\":5,\"clkurl\":\"c\",\"rqto\":5,\"rdto\":4,\"ctop\":1,"
                + "\"nativ\":{\"type\":1,\"title\":\"t\",\"sub_title\":\"s\",\"imgurl\":[\"a\",\"b\",\"c\"],\"source\":\"x\"}}]}");
        // Times arrive in seconds and are stored in milliseconds: 30 becomes 30000 and 20 becomes
        // 20000.
        assertEquals(30000, r.expiration_time);
        assertEquals(20000, r.get_ad_in_same_view_interval);
        // Parsing writes the response's switches into shared preferences: swich 1 gives
        // dex_update_swich true, and the 0 values turn is_report_crash_log_swith and dwlconfirm
        // off.
        SharedPreferences sp = HjUIUtils.getSp();
        assertTrue(sp.getBoolean("dex_update_swich", false));
        assertEquals(0, sp.getInt("is_report_crash_log_swith", 1));
        assertFalse(sp.getBoolean("dwlconfirm", true));

        AbsHjAd.Ad download = r.adms.get(0);
        // Absent fields take defaults: logo_switch 1, rqto 3000, rdto 2000 and ctop 4.
        assertEquals(1, download.logo_switch);
        assertEquals(3000, download.rqto);
        assertEquals(2000, download.rdto);
        assertEquals(4, download.ctop);
        assertEquals("b", download.bundle);
        assertArrayEquals(new String[] {"t5a", "t5b"}, download.trackerGroup.get(5));

        AbsHjAd.Ad nativ = r.adms.get(1);
        // Values that are present are converted too: rqto 5 becomes 5000, while ctop 1 is kept.
        assertEquals(5000, nativ.rqto);
        assertEquals(1, nativ.ctop);
        assertEquals(3, nativ.nativ.imgurl.length);
        // A tracker group the ad does not send stays null rather than empty.
        assertNull(nativ.trackerGroup.get(2));
        // Restores the two preferences this parse turned off, so later tests see them on.
        sp.edit().putInt("is_report_crash_log_swith", 1).putBoolean("dwlconfirm", true).commit();
    }

    @Test
    public void responseWithAnErrorCodeHasNoAdsAndAnAdMissingItsClickUrlFailsTheWholeResponse() throws Exception {
        // error_code 6 yields no ads, and the interval of 0 falls back to 60 s, stored as 60000.
        HjAdResponse noAd = HjAdResponse.getBeanFromJson("{\"request_id\":\"r\",\"error_code\":6,\"expiration_time\":0,\"get_ad_in_same_view_interval\":0}");
        assertTrue(noAd.adms.isEmpty());
        assertEquals(60000, noAd.get_ad_in_same_view_interval);
        try {
            // Removing clkurl from a single ad must make getBeanFromJson throw JSONException for
            // the whole response.
            HjAdResponse.getBeanFromJson("{\"request_id\":\"r\",\"error_code\":0,\"expiration_time\":1,\"get_ad_in_same_view_interval\":1,\"adms\":["
                    + DOWNLOAD_AD.replace("\"clkurl\":\"c\",", "") + "]}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void trackerTaskStoresOnlyTheFailedUrlAndReportsEachResult() throws Exception {
        // Slot 601 answers tracker hits with 503.
        slot("601", "reports_down=1");
        String ok = HOST + "/track/imp?slot=600", down = HOST + "/track/imp?slot=601";
        final List<String> results = new ArrayList<>();
        // The listener gets one JSON message whose details map each URL's index to its result: "1"
        // for the success at index 0 and "httpcode:503..." for the failure at index 1.
        TrackersTask task = new TrackersTask(0, ok, down);
        task.setTrackerListener((ad, type, msg) -> results.add(msg));
        task.run();
        JSONObject details = new JSONObject(results.get(0)).getJSONObject("details");
        assertEquals("1", details.getString("0"));
        assertTrue(details.getString("1").startsWith("httpcode:503"));
        // Only the failed URL is cached for retry.
        Collection<String> cached = new HjTrackerDao().getTrackerCaches().values();
        assertTrue(cached.contains(down));
        assertFalse(cached.contains(ok));
    }

    @Test
    public void storedTrackersExpireAfterTheServersExpirationTime() {
        // HjConfig.expiration_time is static and shared by every test in the process, so it is
        // saved here and restored in finally.
        long keep = HjConfig.expiration_time;
        synchronized (DatabaseManager.class) {
            ContentValues old = new ContentValues();
            old.put("url", HOST + "/track/old");
            // Row stamped 120000 ms in the past.
            old.put("last_reque_time", System.currentTimeMillis() - 120000);
            DatabaseManager.getInstance().openDatabase().insert(HjTrackerDao.TABLE, null, old);
            DatabaseManager.getInstance().closeDatabase();
        }
        assertTrue(new HjTrackerDao().getTrackerCaches().containsValue(HOST + "/track/old"));
        // The same row counts under the old expiry but not under 60000, so the expiry is applied
        // when the caches are read.
        HjConfig.expiration_time = 60000;
        try {
            assertFalse(new HjTrackerDao().getTrackerCaches().containsValue(HOST + "/track/old"));
        } finally {
            HjConfig.expiration_time = keep;
        }
    }

    @Test
    public void storedTrackersAreResentOnceWhenTwoRequestsSucceedTogether() throws Exception {
        synchronized (DatabaseManager.class) {
            // Ten freshly stamped cached impressions for slot 608.
            for (int i = 0; i < 10; i++) {
                ContentValues row = new ContentValues();
                row.put("url", HOST + "/track/imp?slot=608&n=" + i);
                row.put("last_reque_time", System.currentTimeMillis());
                DatabaseManager.getInstance().openDatabase().insert(HjTrackerDao.TABLE, null, row);
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        // Two ad requests run at once on their own threads, and each success triggers the resend
        // of stored trackers. Exactly 10 hits shows that each stored URL went out once, not once
        // per request.
        List<Thread> requests = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LoadAdTask task = new LoadAdTask(new AdParameter("", "608", "", new int[] {0, 0}));
            task.setListenter(new INetTaskListener() {
                public void onStart() { }
                public void onDataReceived(HttpHelper.HttpResult result) { }
                public void onErrorReceived(String msg, int code) { }
                public void onNetworkError() { }
            });
            requests.add(new Thread(task));
        }
        for (Thread request : requests) request.start();
        for (Thread request : requests) request.join();
        assertEquals(10, HjStandIn.served("/track/imp?slot=608"));
    }

    private HjDownloadItem item(String url, final List<String> states) {
        // Names the item by the MD5 of its URL, which is also the part file's name on disk. The
        // listener records only start, downloaded, stop and error with its code.
        HjDownloadItem item = new HjDownloadItem();
        item.setName(KeyUtil.getMD5(url));
        item.setDownLoadUrl(url);
        item.setListener(new HjDownloadStateListener() {
            public void onDownloadState(String s) { }
            public void onDownloadError(HjDownloadItem i, int code, String e) { states.add("error " + code); }
            public void onDownloadStart(HjDownloadItem i) { states.add("start"); }
            public void onDownloading(HjDownloadItem i) { }
            public void onDownloaded(HjDownloadItem i) { states.add("downloaded"); }
            public void onInstalled(HjDownloadItem i) { }
            public void onOpened(HjDownloadItem i) { }
            public void onDownloadStop(HjDownloadItem i) { states.add("stop"); }
        });
        return item;
    }

    @Test
    public void failedDownloadIsInterruptedAndTold() {
        List<String> states = new ArrayList<>();
        HjDownloadItem item = item(HOST + "/apk-missing/602.apk", states);
        // The server answers 404, so the only callback is the error, and the item is left
        // STATE_INTERRUPT.
        HjDownLoadManager.getInstance(app).downloadWithShow(item);
        until(() -> !states.isEmpty());
        assertEquals("[error 404]", states.toString());
        assertEquals(HjDownloadItem.STATE_INTERRUPT, item.getCurrentState());
    }

    @Test
    public void downloadResumesFromThePartFileOnDiskThenStartsTheInstall() throws Exception {
        String url = HOST + "/apk/603.apk";
        // Reads the ETag and full length first, so the item can describe a paused download of this
        // same file.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        String eTag = conn.getHeaderField("ETag");
        int length = conn.getContentLength();
        conn.disconnect();
        File part = new File(HjAdFileUtils.getDownloadDir() + File.separator + KeyUtil.getMD5(url) + ".apk");
        HjAdFileUtils.createDirs(part.getParent());
        // Writes a 100-byte part file of zeros where the manager looks for this URL's download.
        try (RandomAccessFile f = new RandomAccessFile(part, "rw")) {
            f.setLength(0);
            f.write(new byte[100]);
        }
        List<String> states = new ArrayList<>();
        HjDownloadItem item = item(url, states);
        item.setCurrentFileSize(length);
        item.seteTag(eTag);
        // Paused, with a matching ETag and size, the manager resumes from the part file's length
        // instead of starting over.
        item.setCurrentState(HjDownloadItem.STATE_PUSE);
        HjDownLoadManager.getInstance(app).downloadWithShow(item);
        until(() -> states.contains("downloaded"));
        assertEquals(HjDownloadItem.STATE_FINISH, item.getCurrentState());
        // The file reaches the full length and its first byte is still the zero written here, so
        // the existing bytes were kept and only the rest appended.
        assertEquals(length, part.length());
        try (RandomAccessFile f = new RandomAccessFile(part, "r")) {
            assertEquals(0, f.read());
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(part, new File(install.getData().getPath()));
    }

    @Test
    public void notificationActionsPauseAndCancelADownload() {
        HjAdManager.onDestroy(); // the receiver is registered once a process: register it on this test's application
        HjAdManager.init(app, "104");
        HjDownLoadManager manager = HjDownLoadManager.getInstance(app);
        List<String> states = new ArrayList<>();
        HjDownloadItem item = item(HOST + "/apk/604.apk", states);
        manager.downloadWithShow(item);
        until(() -> states.contains("downloaded"));
        // The download has already finished, so the state is set back to downloading for the pause
        // broadcast to act on. Both broadcasts name the item by its download_url extra.
        item.setCurrentState(HjDownloadItem.STATE_DOWNLOADING);
        app.sendBroadcast(new Intent("com.base.download.action.ACTION_DOWNLOAD_PUSE").putExtra("download_url", item.getDownLoadUrl()));
        until(() -> item.getCurrentState() == HjDownloadItem.STATE_PUSE);
        app.sendBroadcast(new Intent("com.base.download.action.ACTION_CANCEL_DOWNLOAD").putExtra("download_url", item.getDownLoadUrl()));
        // Cancel removes the item from the manager and leaves it STATE_CANCEL.
        until(() -> manager.getDownloadItem(item.getDownLoadUrl()) == null);
        assertEquals(HjDownloadItem.STATE_CANCEL, item.getCurrentState());
    }

    @Test
    public void initOpensEveryStoredDownloadWhoseAppIsInstalled() {
        HjDownLoadManager manager = HjDownLoadManager.getInstance(app);
        List<HjDownloadItem> items = new ArrayList<>();
        for (String slot : new String[] {"605", "606"}) {
            HjDownloadItem item = item(HOST + "/apk/" + slot + ".apk", new ArrayList<>());
            item.setPackageName("com.example.ad.s" + slot);
            item.setCurrentState(HjDownloadItem.STATE_DOWNLOADING);
            manager.downloadWithShow(item);
            items.add(item);
            PackageInfo installed = new PackageInfo();
            // Installs the name getPackageName(app) returns, the same name the manager compares
            // against installed packages.
            installed.packageName = item.getPackageName(app);
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        until(() -> items.stream().allMatch(i -> manager.getDownloadItem(i.getDownLoadUrl()) != null));
        // Once marked installed, init must open each item and drop it from the manager, as the
        // null lookups afterwards show.
        for (HjDownloadItem item : items) item.setCurrentState(HjDownloadItem.STATE_INSTALLED);
        manager.init();
        for (HjDownloadItem item : items) assertNull(manager.getDownloadItem(item.getDownLoadUrl()));
    }

    @Test
    public void imageBodyShorterThanItsFourByteHeaderIsDecodedWithoutAnException() {
        // Three bytes, shorter than the four-byte header the loader inspects; the test passes if
        // no exception escapes.
        ImageLoader.adapterData(new ImageView(app), new byte[] {1, 2, 3});
    }

    @Test
    public void urlDownloadIsNotifiedAndInstalledAsThePackageInItsFile() {
        DownloadAppHelper helper = new DownloadAppHelper(HOST + "/apk/607.apk", 0);
        // When the install intent starts, the package name has already been read from the file,
        // and a notification is posted under appInfo's hash code.
        DownloadAppHelper.download(helper);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.example.ad.s607", helper.appInfo.getPackageName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(helper.appInfo.hashCode()));
    }

    @Test
    public void viewHalfClippedByItsParentIsCoveredPastAThirdButNotPastTwoThirds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.addView(view, 100, 200);
        // A 100x100 content area holds a 100x200 view, so the parent clips half of it.
        activity.setContentView(parent, new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // isViewCovered counts the clipped half as covered, which is past 0.3 but not past 0.7.
        HjAdController controller = new HjAdController(activity, "609", null);
        assertTrue(controller.isViewCovered(view, 0.3f));
        assertFalse(controller.isViewCovered(view, 0.7f));
    }
}
