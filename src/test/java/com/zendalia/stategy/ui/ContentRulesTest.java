/*
 * Exercises the home screen and the pages it leads to through the statically imported Screens
 * helpers, against the content server. Each test starts MainActivity fresh, and closeAll runs
 * after every test. Many checks read the intent an action started rather than opening it, and open
 * is used only where the next screen itself must be inspected.
 */
package com.zendalia.stategy.ui;

import static com.zendalia.stategy.Wait.until;
import static com.zendalia.stategy.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GalleryInfo;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.storage.ArticleDatabase;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.activity.DetailActivity;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home routing by redirect_type, list paging, favourites save/delete, detail reload on error. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void bannersRouteByRedirectType() throws Exception {
        MainActivity main = start();
        // Banner 0 leads to DetailActivity carrying article 101 with from "100".
        HjSaveArticleInfo article = tapBanner(main, 0).getParcelableExtra(DetailActivity.EXTRA_INFO);
        assertEquals("101", article.getId());
        assertEquals("100", article.getFrom());

        // Banner 1 goes to ReplacFragmentActivity at position 36, with the GalleryInfo stored
        // under the extra key "36", the position written as text.
        Intent gallery = tapBanner(main, 1);
        assertEquals(36, gallery.getIntExtra(ReplacFragmentActivity.EXTRA_POSITION, 0));
        assertEquals(1, ((GalleryInfo) gallery.getSerializableExtra("36")).gallery_id);
        // The intent is started by hand and opened, so the viewer's counter text "1 / 3" can be
        // waited for.
        main.startActivity(gallery);
        Activity viewer = open(main);
        until(() -> shows(viewer, "1 / 3"));

        Intent shop = tapBanner(main, 2);
        // The shop route follows the same pattern: position 33, with the Shop_Detail under key
        // "33".
        assertEquals(33, shop.getIntExtra(ReplacFragmentActivity.EXTRA_POSITION, 0));
        assertEquals(7, ((Shop_Detail) shop.getSerializableExtra("33")).gift_id);

        // Banner 3 carries a web page: is_url is "1", article_url holds the address and from is
        // "108".
        HjSaveArticleInfo web = tapBanner(main, 3).getParcelableExtra(DetailActivity.EXTRA_INFO);
        assertEquals("1", web.getIs_url());
        assertEquals("108", web.getFrom());
        assertEquals("http://api.content-hub.example/wap/forum", web.getArticle_url());

        // Banner 4 starts no activity (tapBanner gives null) but must show a dialog, told apart
        // from the earlier one by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        assertNull(tapBanner(main, 4));
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A home row tapped by its text opens article 104 with from "102", a different from than
        // banner 0's "100".
        click(main, "周本阵容推荐");
        HjSaveArticleInfo hot = shadowOf(main).getNextStartedActivity().getParcelableExtra(DetailActivity.EXTRA_INFO);
        assertEquals("104", hot.getId());
        assertEquals("102", hot.getFrom());
    }

    @Test
    public void galleryGoneFromTheServerShowsTheLoadFailedView() throws Exception {
        MainActivity main = start();
        GalleryInfo gone = new GalleryInfo();
        gone.gallery_id = 99;
        gone.from = "home_banner";
        // Gallery id 99 is not served, so the viewer must end on the load-failed text instead of
        // the counter.
        main.startActivity(new Intent(main, ReplacFragmentActivity.class)
                .putExtra(ReplacFragmentActivity.EXTRA_POSITION, 36).putExtra("36", gone));
        Activity viewer = open(main);
        until(() -> shows(viewer, "加载失败，点击重试"));
    }

    @Test
    public void withTheAdSwitchOnTheHomeShowsTheNativeAdRow() throws Exception {
        MainActivity first = start();
        // The pref is set after the first start, and a new MainActivity is started after closeAll,
        // so that home is built with initad 1.
        PrefUtils.putInt("initad", 1);
        Intent again = new Intent(first, MainActivity.class);
        closeAll();
        first.startActivity(again);
        MainActivity main = (MainActivity) open(first);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_home_refresh)).getRefreshableView();
        // setSelection is repeated each round because the list may still be empty, or refilled,
        // when it first runs.
        until(() -> {
            list.setSelection(5);
            return shows(main, "Stand-in ad for slot 1590");
        });
        assertEquals("Ad 1590", ((TextView) main.findViewById(R.id.tv_adver_image_text_title)).getText().toString());
        assertTrue(main.findViewById(R.id.ll_adver_image_text).isShown());
    }

    @Test
    public void categoryListPagesByTwelveUntilHasMoreEnds() throws Exception {
        MainActivity main = start();
        ((android.widget.GridView) main.findViewById(R.id.noscrool_gridview)).getChildAt(0)
                .findViewById(R.id.iv_home_button_image).performClick();
        Activity tabs = open(main);
        until(() -> shows(tabs, "入门技巧第1课"));
        PullToRefreshListView pull = find(tabs.getWindow().getDecorView());
        ListView list = pull.getRefreshableView();
        // The adapter counts one row more than the articles, so getCount() - 1 being 12 means one
        // page of 12.
        assertEquals(12, list.getAdapter().getCount() - 1);

        // pull(pull, true) asks for the next page: 12 plus a page of 3 gives 15, and the footer
        // must then be disabled.
        pull(pull, true);
        until(() -> list.getAdapter().getCount() - 1 == 15);
        assertEquals(15, list.getAdapter().getCount() - 1);
        assertFalse(pull.isFooterEnabled());

        // List requests are counted before and after a further pull; an equal count shows no
        // request went out once paging ended.
        int requests = count(SimpleHttp.get("http://api.content-hub.example/__requests"), "/apk/article/getlist");
        pull(pull, true);
        // Nothing is expected to change, so there is no condition to wait on; a fixed 300 ms sleep
        // and an idle give any stray request time to show.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(15, list.getAdapter().getCount() - 1);
        assertEquals(requests, count(SimpleHttp.get("http://api.content-hub.example/__requests"), "/apk/article/getlist"));

        // pull(pull, false) refreshes from the top: the list drops back to one page of 12 and the
        // footer is enabled again.
        pull(pull, false);
        until(() -> list.getAdapter().getCount() - 1 == 12);
        assertTrue(pull.isFooterEnabled());
    }

    /**
     * Depth-first search for the first PullToRefreshListView that isShown; lists on pages not on
     * screen are skipped, and null means none is shown.
     */
    static PullToRefreshListView find(View v) {
        if (v instanceof PullToRefreshListView && v.isShown()) {
            return (PullToRefreshListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                PullToRefreshListView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts every non-overlapping hit of path in the log. quote makes path literal, and limit -1
     * keeps trailing empty parts: "a/x/x" split on "/x" gives 3 parts, so 2 hits.
     */
    static int count(String log, String path) {
        return log.split(java.util.regex.Pattern.quote(path), -1).length - 1;
    }

    @Test
    public void savedArticleShowsSavedAndIsDeletedFromFavourites() throws Exception {
        ArticleDatabase db = ArticleDatabase.getInstance(MyApplication.getAppContext());
        // Clearing first makes 103 the only saved row, so the empty-list text can appear once it
        // is removed.
        db.clear();
        HjSaveArticleInfo info = new HjSaveArticleInfo("103", "首充礼包怎么选最划算", 1700000000L);
        info.setFrom("102");
        db.save(info);
        MainActivity main = start();
        click(main, "首充礼包怎么选最划算");
        DetailActivity detail = (DetailActivity) open(main);
        WebView web = (WebView) detail.findViewById(R.id.detali_webview);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand with the last
        // loaded url to let the page finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        until(() -> shows(detail, "已收藏"));
        // A saved article shows the saved text, and its save button stops being clickable, so it
        // can't be saved twice.
        assertFalse(detail.findViewById(R.id.save_button).isClickable());

        Activity page = openFavourites(main);
        assertTrue(shows(page, "首充礼包怎么选最划算"));
        click(page, "取消收藏");
        // The database row goes first and the page text changes later, so each is waited on
        // separately.
        until(() -> !db.exists("103"));
        assertFalse(db.exists("103"));
        until(() -> shows(page, "还没有收藏的攻略"));
        assertFalse(shows(page, "首充礼包怎么选最划算"));
    }

    @Test
    public void detailShowsTheErrorViewAndReloads() throws Exception {
        MainActivity main = start();
        click(main, "装备强化成功率详解");
        DetailActivity detail = (DetailActivity) open(main);
        WebView web = (WebView) detail.findViewById(R.id.detali_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The error is raised for the page's own url, so the detail treats it as its page failing
        // and must swap in the error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.save_layout).getVisibility());
        // Loading about:blank first makes the url check meaningful: it passes only if the retry
        // button loads url again.
        web.loadUrl("about:blank");
        detail.findViewById(R.id.btn_contentpager).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_view).getVisibility());
    }
}
