package com.obtatec.sdk.ad;

import static com.zendalia.stategy.Wait.until;
import static com.obtatec.sdk.ad.SdkJobsTest.count;
import static com.obtatec.sdk.ad.SdkJobsTest.get;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtatec.sdk.ad.api.callback.InsertCallback;
import com.obtatec.sdk.ad.asdkBase.core.click.ClickTracker;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.core.image.ImageLoader2;
import com.obtatec.sdk.ad.asdkBase.core.report.AdReport;
import com.obtatec.sdk.ad.asdkBase.core.report.ErrorCachePoster;
import com.obtatec.sdk.ad.asdkBase.core.report.ErrorCacheStore;
import com.obtatec.sdk.ad.asdkBase.core.request.AdResponse;
import com.obtatec.sdk.ad.asdkBase.core.view.AdController;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.dex.DexManager;
import com.obtatec.sdk.ad.asdkBase.internal.dex.update.DexUpdateParseTask;
import com.obtatec.sdk.ad.asdkBase.internal.util.CuidManager;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.widget.AdImageView;
import com.obtatec.sdk.ad.view.InsertAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the SDK's jobs rest on: update check, CUID backup, error re-send interval, ad misuse, image bytes, reply
 * parsing and click ids, visibility, ranged get. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    Activity activity;
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        activity = SdkJobsTest.startApp();
    }

    InsertCallback recorder(String name) {
        return new InsertCallback() {
            public void onAdShow() { events.add(name + " show"); }
            public void onAdClose(int reason) { events.add(name + " close"); }
            public void onAdFailed(String msg, int code) { events.add(name + " failed " + code); }
            public void onAdReceive() { events.add(name + " receive"); }
            public void onAdClick(int type) { events.add(name + " click"); }
        };
    }

    @Test
    public void updateCheckOverTlsFindsNoUpdateSoTheLocalControllerServes() throws Exception {
        SharedPreferences prefs = DisplayUtils.getSharedPreferences();
        new DexUpdateParseTask().execute();
        until(() -> prefs.getLong("dex_load_time", 0) > 0);
        assertFalse(prefs.getBoolean("dex_need_update", true));
        assertEquals(86400 * 1000L, prefs.getLong("dex_load_interval", 0));
        assertEquals(com.obtatec.sdk.ad.asdkBase.core.view.AdController.class,
                DexManager.getInstance(activity).createAdController(activity, "x", null).getClass());
        prefs.edit().putString("sdk_version", "1.10.0").commit();
        Method newer = DexManager.class.getDeclaredMethod("isSdkVersionNewer");
        newer.setAccessible(true);
        assertTrue((Boolean) newer.invoke(DexManager.getInstance(activity)));
    }

    @Test
    public void cuidComesBackFromTheBackupFileWhenThePreferencesAreLost() throws Exception {
        Field cached = CuidManager.class.getDeclaredField("cachedCuid");
        cached.setAccessible(true);
        Object before = cached.get(null);
        try {
            cached.set(null, null);
            String cuid = CuidManager.getCuid();
            assertTrue(new File(Environment.getExternalStorageDirectory(), "zendalia/.cuid").exists());
            cached.set(null, null);
            activity.getSharedPreferences("hj_cuid_cache", 0).edit().clear().commit();
            assertEquals(cuid, CuidManager.getCuid());
        } finally {
            cached.set(null, before);
        }
    }

    @Test
    public void cachedErrorsAreResentOnlyThirtyMinutesAfterTheLastResend() throws Exception {
        String report = new AdReport().toJson();
        new ErrorCacheStore().saveErrorCache(report);
        SharedPreferences prefs = DisplayUtils.getSharedPreferences();
        prefs.edit().putLong("lastPostEro", System.currentTimeMillis() - 29 * 60 * 1000).commit();
        ErrorCachePoster.postPendingErrors();
        assertTrue(new ErrorCacheStore().loadErrorCache().containsValue(report));
        prefs.edit().putLong("lastPostEro", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        ErrorCachePoster.postPendingErrors();
        assertFalse(new ErrorCacheStore().loadErrorCache().containsValue(report));
        assertEquals(1, count(report));
    }

    @Test
    public void interstitialRefusesShowBeforeLoadAndASecondAdOnAHeldSlot() throws Exception {
        InsertAd first = new InsertAd(activity, "dup-1");
        first.setCallback(recorder("first"));
        first.showAd();
        assertEquals("[first failed -5]", events.toString());
        first.load();
        InsertAd second = new InsertAd(activity, "dup-1");
        second.setCallback(recorder("second"));
        second.load();
        until(() -> events.contains("second failed -1282") && events.contains("first receive"));
    }

    @Test
    public void intervalsTheServerLeavesOutDefaultInSeconds() throws Exception {
        AdResponse answer = AdResponse.parse("{\"request_id\":\"r\",\"error_code\":6,\"expiration_time\":0,\"get_ad_in_same_view_interval\":0}");
        assertEquals(60, answer.sameViewInterval);
        assertEquals(30 * 60, answer.expirationTime);
        assertTrue(answer.ads.isEmpty());
    }

    @Test
    public void gifBytesAreLeftToAdImageViewWhileStillImagesDecode() {
        byte[] gif = "GIF89a\u0001\u0000\u0001\u0000".getBytes(StandardCharsets.ISO_8859_1);
        byte[] png = get(SdkJobsTest.SSP + "/img/still.png").getBytes(StandardCharsets.ISO_8859_1);
        assertNull(ImageLoader2.decodeBitmap(new AdImageView(activity), gif));
        assertNotNull(ImageLoader2.decodeBitmap(new AdImageView(activity), png));
        assertNotNull(ImageLoader2.decodeBitmap(new ImageView(activity), png));
        ImageLoader2.decodeBitmap(new ImageView(activity), new byte[]{'G', 'I'}); // shorter than a GIF mark: no throw
    }

    @Test
    public void downloadAdKeepsItsRepliesOddTrackerEntriesAndItsClickIdReachesEveryTracker() throws Exception {
        String reply = "{\"request_id\":\"r\",\"error_code\":0,\"expiration_time\":0,\"get_ad_in_same_view_interval\":0,\"adms\":[{"
                + "\"adslot_id\":\"s\",\"ad_type\":4,\"w\":0,\"h\":0,\"creative_type\":0,\"interaction_type\":2,\"bundle\":\"b\","
                + "\"imptrackers\":[7],\"dwnltrackers\":[null,\"d1?c=${CLICKID}\",\"d2?c=${CLICKID}\"],\"clkurl\":";
        AdRequestInfo ad = AdResponse.parse(reply + "\"g\"}]}").ads.get(0);
        assertTrue(ad.usesClickId);
        assertTrue(ClickTracker.parseResponse(ad, "{\"ret\":0,\"data\":{\"dstlink\":\"apk\",\"clickid\":\"c1\"}}"));
        assertEquals("[null] [null, d1?c=c1, d2?c=c1]", Arrays.toString(ad.trackers.get(0)) + " " + Arrays.toString(ad.trackers.get(3)));
        assertFalse(AdResponse.parse(reply + "\"\"}]}").ads.get(0).usesClickId);
    }

    @Test
    public void aSiblingOverThirtyPercentLeavesTheAdShortOfEightyPercentShown() {
        FrameLayout root = new FrameLayout(activity);
        View ad = new View(activity), cover = new View(activity);
        cover.setBackgroundColor(Color.BLACK);
        root.addView(ad, new FrameLayout.LayoutParams(100, 100));
        root.addView(cover, new FrameLayout.LayoutParams(30, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        AdController controller = new AdController(activity, "x", null);
        assertTrue(controller.isShownLessThan(ad, 0.8f));
        assertFalse(controller.isShownLessThan(ad, 0.5f));
    }

    @Test
    public void aRangedGetResumesTheApkFromItsOffset() {
        HttpResult rest = HttpClientUtil.getWithRange(SdkJobsTest.SSP + "/apk/r-1.apk", 8000);
        assertEquals(206, rest.getStatusCode());
        assertEquals(192, rest.getContentLength());
        rest.release();
    }
}
