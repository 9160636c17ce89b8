/*
 * Drives the Me tab end to end through Robolectric. Each test starts the app at the Me tab, clicks
 * and types through the pages it opens, and waits for the servers' answers to show up on screen,
 * in prefs, on the clipboard or in the server's own logs. Accounts and rewards can be made
 * directly on the server with MeTest's signedIn, so only the step under test goes through the UI.
 * Each page is taken by next() from the intent the last click started, so the click that opens a
 * page must come before its next() call. Prefs and GameConfig live for the whole process, so setUp
 * and finally blocks reset what the tests change.
 */
package com.zendalia.stategy.ui.fragment;

import static com.zendalia.stategy.Wait.until;
import static com.zendalia.stategy.ui.fragment.MeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.mode.MyIndentInfo;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.factory.FragmentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each Me tab page from the tab to its result. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Runs before every test: StandInServer.ensureStarted is called, then the stored token and
     * phone are removed so no login from an earlier test carries over into the Me tab.
     */
    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        PrefUtils.remove("login_token");
        PrefUtils.remove("user_phone_num");
    }

    /**
     * Registration and login both go through the UI here. The code typed into the form is the one
     * the server reports for this phone through sms(), and the test ends with the account shown on
     * the tab and the sign-in button still unpressed.
     */
    @Test
    public void userRegistersThenLogsInAndSeesAccountAndScore() throws Exception {
        FragmentActivity me = meTab();
        click(me, R.id.tv_login_button);
        FragmentActivity login = next();
        click(login, R.id.tv_login_register);
        FragmentActivity register = next();
        String phone = newPhone();
        type(register, R.id.ed_register_phone, phone);
        click(register, R.id.tv_register_verify_button);
        // The code can only be read after the server has sent it, so the toast is awaited before
        // sms() is called.
        until(() -> toast().equals("验证码已发送"));
        type(register, R.id.ed_register_verify, sms(phone));
        type(register, R.id.ed_register_password, "secret1");
        type(register, R.id.ed_register_password_two, "secret1");
        click(register, R.id.tv_register_submit);
        // Waiting for the page to close gives the submit's response time to arrive before its
        // toast is read.
        until(register::isFinishing);
        assertEquals("注册成功!", toast());

        // FragmentFactory.create(4) is taken as the Me tab's fragment, and the second login click
        // waits until its loginClicked flag is false.
        MeFragment tab = (MeFragment) FragmentFactory.create(4);
        until(() -> !tab.loginClicked);
        click(me, R.id.tv_login_button);
        login = next();
        type(login, R.id.ed_login_phone, phone);
        type(login, R.id.ed_login_password, "secret1");
        click(login, R.id.tv_login_submit);
        until(login::isFinishing);
        // The account line is filled in from the login's result, so it is awaited rather than
        // asserted at once.
        until(() -> text(me, R.id.tv_me_id).equals("账号 : " + phone));
        assertEquals(phone, PrefUtils.getString("user_phone_num", ""));
        assertEquals("签到", text(me, R.id.tv_sign_in));
    }

    /**
     * The account comes from signedIn with no rewards, so the score starts at 0. One sign-in takes
     * it to 10, both on screen and in the user_score pref.
     */
    @Test
    public void signInRaisesTheScore() throws Exception {
        signedIn(newPhone());
        FragmentActivity me = meTab();
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 0"));
        click(me, R.id.tv_sign_in);
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 10"));
        assertEquals("已签到", text(me, R.id.tv_sign_in));
        assertEquals(10, PrefUtils.getInt("user_score", 0));
        // The sign-in also leaves a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * signedIn with "sign" gives the account its 10 points on the server before the app starts.
     */
    @Test
    public void claimedGiftShowsItsCodeAndTheOrder() throws Exception {
        signedIn(newPhone(), "sign");
        FragmentActivity me = meTab();
        // exchangeInApp changes nothing while GameConfig.switches is still null, so the test waits
        // for the app to load the switches first.
        until(() -> GameConfig.switches != null);
        exchangeInApp();
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 10"));
        tab(me, R.id.rb_assist_tab);
        GridView grid = (GridView) me.findViewById(R.id.gv_gift_list);
        until(() -> grid.getAdapter() != null);
        // Each grid cell is built afresh from the adapter with a null convertView, and only the
        // cell titled 至尊礼包 is clicked; that click starts the detail page taken by next().
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View item = grid.getAdapter().getView(i, null, grid);
            if (text(item, R.id.tv_shop_gift_item).equals("至尊礼包")) item.performClick();
        }
        FragmentActivity detail = next();
        until(() -> detail.findViewById(R.id.tv_shop_detail_gift_duihuan).isShown());
        click(detail, R.id.tv_shop_detail_gift_duihuan);
        // The confirm dialog's yes button sends the exchange, and the gift code is then awaited by
        // its expected prefix.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_dialog_yes).performClick();
        until(() -> text(detail, R.id.tv_shop_detail_gift_num).startsWith("ZZ9K4P2"));
        String code = text(detail, R.id.tv_shop_detail_gift_num);
        // The copy button must put exactly the shown code on the system clipboard, checked through
        // the clip's first item.
        click(detail, R.id.tv_shop_detail_gift_copy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Back on the Me tab, the claimed gift must be the only entry in the gift grid, and the
        // first order's first child must carry the same title and code.
        tab(me, R.id.rb_me_tab);
        click(me, R.id.rl_gift);
        GridView gifts = (GridView) next().findViewById(R.id.gv_gift_list);
        until(() -> gifts.getAdapter() != null);
        assertEquals(1, gifts.getAdapter().getCount());
        assertEquals("至尊礼包", text(gifts.getAdapter().getView(0, null, gifts), R.id.tv_shop_gift_item));
        click(me, R.id.rl_indent);
        FragmentActivity orders = next();
        ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.elv_order);
        until(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        MyIndentInfo.Child order = (MyIndentInfo.Child) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("至尊礼包", order.title);
        assertEquals(code, order.gift_code);
    }

    /**
     * The account is made through signedIn and its token is then dropped, so the app sees a
     * logged-out user whose phone is registered.
     */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        PrefUtils.remove("login_token");
        // The register code is kept so the wait below can tell when the server has issued a new
        // code for the reset.
        String registerCode = sms(phone);
        FragmentActivity me = meTab();
        click(me, R.id.tv_login_button);
        FragmentActivity login = next();
        click(login, R.id.tv_login_forgot);
        FragmentActivity forgot = next();
        type(forgot, R.id.ed_forgot_phone, phone);
        click(forgot, R.id.tv_forgot_verify_button);
        // BooleanSupplier cannot throw, so a failed sms() read counts as not yet changed and the
        // wait tries again.
        until(() -> { try { return !sms(phone).equals(registerCode); } catch (Exception e) { return false; } });
        type(forgot, R.id.ed_forgot_verify, sms(phone));
        click(forgot, R.id.tv_forgot_submit);
        FragmentActivity reset = next();
        // The forgot page is already finishing once the reset page has been started.
        assertTrue(forgot.isFinishing());
        type(reset, R.id.ed_reset_phone, phone);
        type(reset, R.id.ed_reset_password, "newpass2");
        type(reset, R.id.ed_reset_password_two, "newpass2");
        click(reset, R.id.tv_reset_submit);
        until(reset::isFinishing);
        assertEquals("密码已重置,请重新登录", toast());
        // Both passwords are checked against the server directly: the new one must give a token
        // and the old one must give none.
        assertNotNull(login(phone, "newpass2"));
        assertNull(login(phone, "secret1"));
    }

    /**
     * Position 50 opens the feedback page directly. The server keeps what it received at its
     * __feedback address, with the content and qq number joined as asserted below.
     */
    @Test
    public void feedbackIsSent() throws Exception {
        FragmentActivity feedbackPage = open(50, null);
        type(feedbackPage, R.id.ed_feedback_content, "希望增加夜间模式");
        type(feedbackPage, R.id.ed_feedback_qq, "10001");
        click(feedbackPage, R.id.tv_feedback_submit);
        until(feedbackPage::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertTrue(com.zendalia.stategy.content.net.SimpleHttp.get("http://api.content-hub.example/__feedback")
                .contains("希望增加夜间模式 qq=10001"));
    }

    /**
     * GameConfig.loginFig is static, so the finally block sets it back to "1" for later tests even
     * when an assertion fails.
     */
    @Test
    public void gioneeAccountLogsInThroughTheContentServer() throws Exception {
        GameConfig.loginFig = "2";
        try {
            FragmentActivity me = meTab();
            click(me, R.id.tv_other_login_button);
            // With no account on the device yet, the other-login button only shows
            // LoginHintDialog.
            until(() -> ShadowDialog.getLatestDialog() instanceof com.zendalia.stategy.ui.view.dialog.LoginHintDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // An account of type com.obtatec.account is added through the AccountManager shadow,
            // and the next click logs in with it. The tab then shows its name, a token is stored,
            // and the server has seen a POST to apk/oauth/login.
            shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new android.accounts.Account("13800001111", "com.obtatec.account"));
            MeFragment tab = (MeFragment) FragmentFactory.create(4);
            until(() -> !tab.loginClicked);
            click(me, R.id.tv_other_login_button);
            until(() -> text(me, R.id.tv_me_id).equals("账号 : 13800001111"));
            assertFalse(PrefUtils.getString("login_token", "").isEmpty());
            assertTrue(requests().contains("POST api.content-hub.example/apk/oauth/login"));
        } finally {
            GameConfig.loginFig = "1";
        }
    }

    /**
     * The first share is tried with no target app installed and must fail. Installing a
     * PackageInfo with that package name through the PackageManager shadow lets the second try
     * send an ACTION_SEND intent to it and add 5 points.
     */
    @Test
    public void shareToQqAndWeChatEarnsTheShareReward() throws Exception {
        signedIn(newPhone());
        FragmentActivity me = meTab();
        click(me, R.id.rl_shared);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        assertEquals("分享失败", toast());

        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        click(me, R.id.rl_shared);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 5"));
        android.content.Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());

        // The third share goes to another package and is checked by the started activity's
        // component. The share_qrcode.png file in the public Pictures directory must also be
        // non-empty.
        click(me, R.id.rl_shared);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weixin).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "share_qrcode.png").length() > 0);
    }

    /**
     * The rules page must load ApiUrls.expScoreDescUrl into its WebView, and its sign-in link
     * closes the page.
     */
    @Test
    public void scoreRulesPageShowsTheRulesAndSendsBackToSignIn() throws Exception {
        FragmentActivity me = meTab();
        click(me, R.id.tv_integral_explain);
        FragmentActivity rules = next();
        android.webkit.WebView web = (android.webkit.WebView) rules.findViewById(R.id.wv_scroe_explain);
        assertEquals(com.zendalia.stategy.support.ApiUrls.expScoreDescUrl, shadowOf(web).getLastLoadedUrl());
        click(rules, R.id.tv_scroe_explain_signin);
        assertTrue(rules.isFinishing());
    }

    /**
     * The order for gift 101 is placed straight on the server with the raw token. This gives the
     * orders page one row, whose status button earns the download reward.
     */
    @Test
    public void orderDownloadAndAdClickEarnTheirRewards() throws Exception {
        String token = signedIn(newPhone());
        com.zendalia.stategy.content.net.SimpleHttp.post(
                "http://api.content-hub.example/apk/shop/order?gift_id=101&access_token=" + token, "switch_val=");
        FragmentActivity me = meTab();
        click(me, R.id.rl_indent);
        FragmentActivity orders = next();
        ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.elv_order);
        until(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        row.findViewById(R.id.tv_order_status).performClick();
        // The download adds 10 points and stores download_time, which must fall within the last
        // minute.
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 10"));
        assertEquals("下载成功,获取 10 积分", toast());
        assertTrue(System.currentTimeMillis() - PrefUtils.getLong("download_time", 0) < 60000);

        // An ACTION_ME broadcast carrying 4 under the same key is taken by the tab as an ad click
        // and adds 2 points, taking 10 to 12.
        android.content.Intent adClick = new android.content.Intent(MeFragment.ACTION_ME);
        adClick.putExtra(MeFragment.ACTION_ME, 4);
        RuntimeEnvironment.getApplication().sendBroadcast(adClick);
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 12"));
    }

    /**
     * The about dialog's message must include GameConfig.apkVersion, and the update check must
     * show the server's version 2.5.6 in its title. Exit must then clear the token and show the
     * logged-out layout.
     */
    @Test
    public void aboutUpdateCheckAndLogout() throws Exception {
        signedIn(newPhone());
        FragmentActivity me = meTab();
        click(me, R.id.rl_about);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_wife_message).contains(GameConfig.apkVersion));
        click(me, R.id.rl_check_updata);
        until(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_wife_title).equals("发现新版本 2.5.6"));
        click(me, R.id.tv_exit);
        assertEquals("", PrefUtils.getString("login_token", ""));
        assertTrue(me.findViewById(R.id.ll_login_before).isShown());
    }
}
