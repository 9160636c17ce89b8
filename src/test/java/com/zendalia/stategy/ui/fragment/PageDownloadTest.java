/*
 * Robolectric tests that drive three pages' download controls from start to finish. Each test
 * starts StandInServer and marks external storage mounted. It then opens the page through an
 * Intent and taps or calls its download entry point. Wait.until polls until DownloadManager2's
 * record for the download id, or the application's queue of started activities, shows the expected
 * result. Finished files are checked only by length against the matching apk under stubs/data/apk.
 * The tests share static state: the DownloadManager2 singleton, keyed here by ids 101 and 9,
 * GameConfig.switches, and the shadow application's started-activity queue.
 */
package com.zendalia.stategy.ui.fragment;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.download.DownloadManager2;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GameInfoBean;
import com.zendalia.stategy.mode.HjSwitchs;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.ui.activity.GameRecommedActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The pages' downloads: the shop item's (progress, the close prompt that stops it, the install), the score page's, the game page's. */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    @Test
    public void shopGameDownloadStopsOnCloseAndInstallsWhenDone() throws Exception {
        // Every test starts the server itself, since JUnit runs the tests of a class in no fixed
        // order.
        standin.StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shop_Detail gift = new Shop_Detail();
        gift.gift_id = 101;
        gift.from = "100";
        // The Shop_Detail is put in under the key "33", the same number that is given as
        // EXTRA_POSITION.
        Intent open = new Intent(MyApplication.getAppContext(), ReplacFragmentActivity.class)
                .putExtra(ReplacFragmentActivity.EXTRA_POSITION, 33).putExtra("33", gift);
        // setup() takes the activity through create, start, resume and visible, so the views
        // looked up below already exist.
        ReplacFragmentActivity page = Robolectric.buildActivity(ReplacFragmentActivity.class, open).setup().get();
        View download = page.findViewById(R.id.tv_shop_detail_gift_download_and_start);
        View progress = page.findViewById(R.id.pb_shop_detail_gift_download_progress);
        // The download id is the gift_id, 101, so the loop ends as soon as DownloadManager2 holds
        // a record for it.
        until(() -> { // a tap before the item has loaded does nothing
            download.performClick();
            return DownloadManager2.getInstance().getDownloadInfo(101) != null;
        });
        // The progress bar must already be showing once that record exists.
        assertEquals(View.VISIBLE, progress.getVisibility());
        page.findViewById(R.id.iv_shop_detail_gift_close).performClick();
        // getLatestDialog returns the dialog that the close tap just showed; tv_wife_cancel on it
        // is the control tapped to stop the download.
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.tv_wife_cancel).performClick();
        // Waits for state 3 after the stop; the two visibility checks below run only once it is
        // reached.
        until(() -> DownloadManager2.getInstance().getDownloadInfo(101).getState() == 3);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        Application app = (Application) MyApplication.getAppContext();
        // Nothing may have been started yet, so the install intent found below can only come from
        // the tap that follows.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // A second tap on the same button after the stop; the test passes only if this ends in an
        // install screen for the whole file.
        download.performClick();
                // peek leaves the intent in the queue, so getNextStartedActivity on the next line
                // can still take it.
                until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points to must be as long as stubs/data/apk/game.apk; lengths are
        // compared, not contents.
        assertEquals(new File("stubs/data/apk/game.apk").length(), new File(install.getData().getPath()).length());
    }

    @Test
    public void scorePageDownloadsTheOfferedAppOnWifi() throws Exception {
        standin.StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = (Application) MyApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, which is the condition the test's name
        // puts on the download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HjSwitchs offer = new HjSwitchs();
        offer.location = 1;
        offer.status = 1;
        // The location-1 switch with status 1 is the one this page is expected to use; its URL
        // names wanka.apk.
        offer.switch_val = "http://api.content-hub.example/apk/download/wanka.apk";
        HjSwitchs shop = new HjSwitchs(); // another place's switch before it
        shop.location = 3;
        shop.switch_val = "http://api.content-hub.example/apk/download/game.apk";
        // The location-3 switch comes first in the list, so the page must find its switch by
        // location rather than take the first entry.
        GameConfig.switches = new ArrayList<>(List.of(shop, offer));
        // Position 64 opens the score page in ReplacFragmentActivity.
        Intent open = new Intent(app, ReplacFragmentActivity.class).putExtra(ReplacFragmentActivity.EXTRA_POSITION, 64);
        ReplacFragmentActivity page = Robolectric.buildActivity(ReplacFragmentActivity.class, open).setup().get();
        TextView button = (TextView) page.findViewById(R.id.tv_download_wanka);
        button.performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Once the install screen has started, the button must show the install label.
        assertEquals("安装掌上玩咖", button.getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The downloaded file must match stubs/data/apk/wanka.apk in length.
        assertEquals(new File("stubs/data/apk/wanka.apk").length(), new File(install.getData().getPath()).length());
    }

    @Test
    public void gamePageDownloadGoesIntoTheDownloadFolderUnderTheGamesName() throws Exception {
        standin.StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://api.content-hub.example/apk/download/game.apk";
        // Gson fills the GameInfoBean from JSON: id 9 becomes the download id checked below, and
        // the name together with the id make up the file name.
        GameInfoBean game = new com.google.gson.Gson().fromJson("{\"id\":9,\"name\":\"王城守卫\",\"download_url\":\"" + url + "\"}", GameInfoBean.class);
        Intent open = new Intent(MyApplication.getAppContext(), GameRecommedActivity.class).putExtra(GameRecommedActivity.EXTRA_GAME_INFO, game);
        GameRecommedActivity page = Robolectric.buildActivity(GameRecommedActivity.class, open).setup().get();
        // Called the way a WebView DownloadListener would be: URL, user agent, an empty content
        // disposition, the apk MIME type and a content length of 0.
        page.onDownloadStart(url, "UA", "", "application/vnd.android.package-archive", 0);
        // State 4 for id 9 is the state the download must reach before the file is checked.
        until(() -> DownloadManager2.getInstance().getDownloadInfo(9).getState() == 4);
        // The saved file must be named name_id.apk, here 王城守卫_9.apk, in AppUtils.getDownloadDir(),
        // and must be as long as the source apk.
        assertEquals(new File(AppUtils.getDownloadDir(), "王城守卫_9.apk").length(), new File("stubs/data/apk/game.apk").length());
    }
}
