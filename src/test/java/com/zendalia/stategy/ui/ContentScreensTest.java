/*
 * Starts the app under Robolectric from its splash into MainActivity, then opens each screen
 * reachable from the home page and checks the texts, list rows and WebView URLs that screen shows
 * once its network data has arrived. Every test begins with Screens.start, which records each
 * activity it builds. tearDown closes them all, so no activity outlives its test. Content fills
 * from background requests, so checks wait with Wait.until on a condition instead of idling once.
 * A click only records the intent it starts, and Screens.open builds the activity that the caller
 * started last.
 */
package com.zendalia.stategy.ui;

import static com.zendalia.stategy.Wait.until;
import static com.zendalia.stategy.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.storage.ArticleDatabase;
import com.zendalia.stategy.ui.activity.DetailActivity;
import com.zendalia.stategy.ui.activity.GameRecommedActivity;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Each content screen opened from the started app (or its caller's intent) shows the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Taps the image in the index-th cell of the home button grid. getChildAt only counts cells
     * that are laid out, so an index past them gives null and the call throws a
     * NullPointerException.
     */
    static void clickButton(MainActivity main, int index) {
        GridView buttons = (GridView) main.findViewById(R.id.noscrool_gridview);
        buttons.getChildAt(index).findViewById(R.id.iv_home_button_image).performClick();
    }

    @After
    public void tearDown() {
        // Screens keeps its controller list in a static field, so closing here also keeps one
        // test's activities out of the next test.
        closeAll();
    }

    @Test
    public void homeShowsBannerHotArticlesAndGames() throws Exception {
        MainActivity main = start();
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        // The home data the server returns yields five banner pages; any other count means the
        // banner part of the feed was bound differently.
        assertEquals(5, banner.getAdapter().getCount());
        banner.setCurrentItem(3);
        until(() -> shows(main, "官方论坛"));
        assertTrue(shows(main, "首充礼包怎么选最划算"));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_home_refresh)).getRefreshableView();
        // Selecting the last row lays out the hot-game rows at the list's end. texts only sees
        // rows that exist as views.
        list.setSelection(list.getCount() - 1);
        until(() -> shows(main, "龙之谷地"));
        assertTrue(shows(main, "星辰之旅"));
        main.findViewById(R.id.home_hot_game_more).performClick();
        // The "more" link switches the main pager to the recommend tab, whose radio button and
        // pager index 1 are both checked.
        until(() -> ((RadioButton) main.findViewById(R.id.rb_recommend_tab)).isChecked());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "h3000dp") // the games row is bound with the first answer
    public void homeGamesFollowTheServersAnswerAfterTheCachedOne() throws Exception {
        // The first start fills the cache with the home answer. It is then closed so that the
        // second MainActivity below is built fresh.
        MainActivity first = start();
        closeAll();
        String home = SimpleHttp.get(ApiUrls.homeListUrl); // the splash's earlier fetch, with a game since replaced
        // Rewriting one game name in the cached copy makes the cached answer and the server's
        // answer differ, so the list can show which one it was bound with last.
        MyApplication.getCache().put(ApiUrls.homeListUrl, home.replace("龙之谷地", "旧游戏"));
        // Under Robolectric, startActivity only records the intent; open(first) then builds that
        // MainActivity.
        first.startActivity(new Intent(first, MainActivity.class));
        MainActivity main = (MainActivity) open(first);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_home_refresh)).getRefreshableView();
        // The selection is repeated on every poll because the list may be rebound when the
        // server's answer arrives, and rows count only once they are scrolled into view.
        until(() -> {
            list.setSelection(list.getCount() - 1);
            return texts(list).contains("龙之谷地");
        });
        assertFalse(texts(list).contains("旧游戏"));
    }

    @Test
    public void bannerArticleOpensAndIsSavedToFavourites() throws Exception {
        ArticleDatabase db = ArticleDatabase.getInstance(MyApplication.getAppContext());
        // The database is a shared instance, so it is cleared first; otherwise exists("101") could
        // already be true before the tap.
        db.clear();
        MainActivity main = start();
        // tapBanner hands back the intent its tap recorded and thereby consumes it. Starting that
        // intent again from main records it once more for open(main).
        main.startActivity(tapBanner(main, 0));
        DetailActivity detail = (DetailActivity) open(main);
        WebView web = (WebView) detail.findViewById(R.id.detali_webview);
        // The loaded URL is the failure message, so a mismatch prints what was actually loaded.
        // Only the prefix with detail and source ids is compared.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().startsWith("http://api.content-hub.example/apk/detail/article?detail_id=101&from=100"));
        assertTrue(shows(detail, "新手入门全攻略"));
        // Robolectric's WebView never loads a page, so the client's onPageFinished is called by
        // hand before the favourite tap. Anything the screen does at page end happens only here.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        click(detail, "收藏");
        // The row is polled for rather than asserted at once, so a save that completes after the
        // click still counts.
        until(() -> db.exists("101"));
        assertTrue(db.exists("101"));
        assertTrue(shows(detail, "已收藏"));

        // The favourites page is opened from the same main window and must list the article just
        // saved.
        Activity page = openFavourites(main);
        assertTrue(shows(page, "我的收藏"));
        assertTrue(shows(page, "新手入门全攻略"));
    }

    @Test
    public void homeButtonsOpenTheirLists() throws Exception {
        MainActivity main = start();
        // Grid cell 0 opens a tabbed article list, cell 1 an image list and cell 3 a detail page.
        // Cell 2 is covered by the tools test.
        clickButton(main, 0);
        Activity tabs = open(main);
        until(() -> shows(tabs, "入门技巧第1课"));
        assertTrue(shows(tabs, "新手"));
        assertTrue(shows(tabs, "进阶"));

        clickButton(main, 1);
        Activity images = open(main);
        until(() -> shows(images, "精美原画3"));

        clickButton(main, 3);
        WebView web = (WebView) open(main).findViewById(R.id.detali_webview);
        // Only the query part is compared, so the host of the detail URL may change without
        // breaking this check.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("detail_id=105&from=104"));
    }

    @Test
    public void toolsLeadToTheGalleriesAndTheViewer() throws Exception {
        MainActivity main = start();
        clickButton(main, 2);
        Activity tools = open(main);
        until(() -> shows(tools, "伤害计算器"));
        click(tools, "热门图集");
        Activity galleries = open(tools);
        until(() -> shows(galleries, "角色立绘"));
        click(galleries, "精美原画");
        Activity viewer = open(galleries);
        until(() -> shows(viewer, "1 / 3"));
        assertTrue(shows(viewer, "精美原画"));
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.vp_gallery_info);
        // With smooth scrolling off, the pager jumps at once and the counter label changes without
        // an animation to run out.
        pages.setCurrentItem(1, false);
        until(() -> shows(viewer, "2 / 3"));

        // Tapping the shown page opens a popup dialog, which the next line reads back from the
        // shadow's latest dialog.
        pages.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // android.R.id.content is the dialog's content frame, and its first child is the layout
        // the popup set.
        ViewGroup image = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        // The popup's group is polled until it has two children. Tapping the second child must
        // dismiss the popup.
        until(() -> image.getChildCount() == 2);
        image.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void searchFromTheHomeBoxShowsArticlesOrHotGames() throws Exception {
        MainActivity main = start();
        ((EditText) main.findViewById(R.id.ed_home_seek)).setText("入门");
        // The search icon starts the search activity with the word typed in the home box.
        main.findViewById(R.id.iv_seek).performClick();
        Activity search = open(main);
        until(() -> shows(search, "入门技巧第1课"));
        assertTrue(shows(search, "\"入门\"搜索结果"));

        ((EditText) search.findViewById(R.id.ed_search_seek)).setText("不存在的词");
        // A word that matches no article makes the search page show hot games instead. So a game
        // title appears and the earlier article row is gone.
        search.findViewById(R.id.iv_search_seek).performClick();
        until(() -> shows(search, "海岛物语"));
        assertFalse(shows(search, "入门技巧第1课"));
    }

    @Test
    public void recommendTabShowsGamesThatOpenTheirPage() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.rb_recommend_tab).performClick();
        // The recommend list loads after the tab is switched, so a game title is awaited before a
        // row is clicked.
        until(() -> shows(main, "海岛物语"));
        click(main, "星辰之旅");
        GameRecommedActivity game = (GameRecommedActivity) open(main);
        assertTrue(shows(game, "星辰之旅"));
        // The game page's WebView is loaded with the game's download URL itself, compared whole.
        assertEquals("http://api.content-hub.example/apk/download/game.apk",
                shadowOf((WebView) game.findViewById(R.id.detali_webview)).getLastLoadedUrl());
    }
}
