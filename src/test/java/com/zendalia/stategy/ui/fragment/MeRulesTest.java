/*
 * Checks the Me tab's refusals and limits: forms that reject bad input before or after asking the
 * server, a sign-in that counts only once a day, an exchange blocked for too few points, and goods
 * that need a full delivery address. Pages are opened straight at their position through
 * MeTest.open or item. The server's request log is read to prove which calls were made or skipped.
 */
package com.zendalia.stategy.ui.fragment;

import static com.zendalia.stategy.Wait.until;
import static com.zendalia.stategy.ui.fragment.MeTest.*;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.support.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's rules: form checks, the once-a-day sign-in, the score check of an exchange, the address form. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {

    /**
     * Same reset as in MeJobsTest: the server is ensured, and the stored token and phone are
     * removed before each test.
     */
    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        PrefUtils.remove("login_token");
        PrefUtils.remove("user_phone_num");
    }

    /**
     * Opens the shop detail page (position 33) for a gift id, after first setting the switches for
     * in-app exchange. It returns only once the exchange button is shown, so callers can click it
     * at once.
     */
    static FragmentActivity item(int giftId) throws InterruptedException {
        Shop_Detail detail = new Shop_Detail();
        detail.gift_id = giftId;
        exchangeInApp();
        FragmentActivity page = open(33, detail);
        until(() -> page.findViewById(R.id.tv_shop_detail_gift_duihuan).isShown());
        return page;
    }

    @Test
    public void formsRefuseAnEmptyPhoneAWrongCodeOrPasswordAndUnequalPasswords() throws Exception {
        // The request log is counted by split length, and only the difference matters, so an empty
        // phone must leave the count unchanged.
        int asked = requests().split("createverify").length;
        FragmentActivity register = open(54, null);
        click(register, R.id.tv_register_verify_button);
        assertEquals("手机号不能为空", toast());
        assertEquals(asked, requests().split("createverify").length);

        String phone = newPhone();
        type(register, R.id.ed_register_phone, phone);
        click(register, R.id.tv_register_verify_button);
        until(() -> toast().equals("验证码已发送"));
        // Picks a code that cannot match: 111111 if the server's code is 000000, otherwise 000000.
        type(register, R.id.ed_register_verify, "000000".equals(sms(phone)) ? "111111" : "000000");
        type(register, R.id.ed_register_password, "secret1");
        type(register, R.id.ed_register_password_two, "secret1");
        click(register, R.id.tv_register_submit);
        until(() -> text(register, R.id.tv_register_error_hint).equals("验证码错误"));
        type(register, R.id.ed_register_verify, sms(phone));
        type(register, R.id.ed_register_password_two, "secret2");
        click(register, R.id.tv_register_submit);
        until(() -> text(register, R.id.tv_register_error_hint).equals("两次输入的密码不一致"));
        assertFalse(register.isFinishing());

        // Both register submits were refused, so the phone has no account and the login must fail
        // with the wrong-credentials hint.
        FragmentActivity login = open(51, null);
        click(login, R.id.tv_login_submit);
        assertEquals("手机号不能为空", text(login, R.id.tv_login_error_hint));
        type(login, R.id.ed_login_phone, phone);
        type(login, R.id.ed_login_password, "secret1");
        click(login, R.id.tv_login_submit);
        until(() -> text(login, R.id.tv_login_error_hint).equals("手机号或密码错误"));

        // An empty feedback is refused with a toast, and the page stays open.
        FragmentActivity feedback = open(50, null);
        click(feedback, R.id.tv_feedback_submit);
        assertEquals("请输入反馈内容", toast());
        assertFalse(feedback.isFinishing());
    }

    /**
     * After the first sign-in the button is no longer clickable, yet performClick still runs its
     * listener. The test waits for the second score/sign request to appear in the log, then checks
     * that the server and the screen still say 10.
     */
    @Test
    public void signInCountsOnceADay() throws Exception {
        String token = signedIn(newPhone());
        FragmentActivity me = meTab();
        click(me, R.id.tv_sign_in);
        until(() -> text(me, R.id.tv_integral).equals("可用积分 : 10"));
        assertFalse(me.findViewById(R.id.tv_sign_in).isClickable());
        int signs = requests().split("score/sign").length;
        click(me, R.id.tv_sign_in);
        until(() -> { try { return requests().split("score/sign").length > signs; } catch (Exception e) { return false; } });
        // The short sleep leaves time for the app to handle the second response before the screen
        // is read.
        Thread.sleep(200);
        assertEquals(10, score(token));
        assertEquals("可用积分 : 10", text(me, R.id.tv_integral));
    }

    /**
     * The account has 10 points from its sign reward, and the pref is set to match. Gift 301 shows
     * the refusal message, yes only closes the page, and no order for that gift appears in the
     * log.
     */
    @Test
    public void exchangeIsRefusedForTooFewPoints() throws Exception {
        signedIn(newPhone(), "sign");
        PrefUtils.putInt("user_score", 10);
        FragmentActivity page = item(301);
        click(page, R.id.tv_shop_detail_gift_duihuan);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("抱歉您当前积分无法兑换该物品", text(dialog.getWindow().getDecorView(), R.id.tv_gift_dialog_message));
        dialog.findViewById(R.id.tv_gift_dialog_yes).performClick();
        assertTrue(page.isFinishing());
        // (?s) lets .* cross line breaks, while [^\n]* keeps gift_id=301 on the same line as
        // shop/order.
        assertFalse(requests().matches("(?s).*shop/order[^\n]*gift_id=301.*"));
    }

    @Test
    public void goodsWaitForACompleteDeliveryAddress() throws Exception {
        // The three rewards give 25 points, the sum of the 10, 5 and 10 seen in the other tests,
        // and the pref is set to match.
        String token = signedIn(newPhone(), "sign", "share", "down");
        PrefUtils.putInt("user_score", 25);
        FragmentActivity page = item(201);
        click(page, R.id.tv_shop_detail_gift_duihuan);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_dialog_yes).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof com.zendalia.stategy.ui.view.dialog.SignAddressDialog);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // An empty address form is refused, and the server score of 5 shows that the confirm had
        // already taken 20 of the 25 points.
        form.findViewById(R.id.tv_address_commit).performClick();
        assertEquals("姓名不为空", toast());
        assertEquals(5, score(token));

        ((android.widget.EditText) form.findViewById(R.id.ed_address_name)).setText("张三");
        ((android.widget.EditText) form.findViewById(R.id.ed_address_address)).setText("北京市海淀区1号");
        ((android.widget.EditText) form.findViewById(R.id.ed_address_phone)).setText("13900000000");
        // With name, address and phone filled in, the upload succeeds and the form closes. The
        // page then shows the not-yet-reviewed status and the address.
        form.findViewById(R.id.tv_address_commit).performClick();
        until(() -> toast().equals("上传成功!"));
        assertFalse(form.isShowing());
        assertEquals("未审核", text(page, R.id.tv_shop_detail_gift_wuliu_msg));
        assertEquals("北京市海淀区1号", text(page, R.id.tv_shop_detail_gift_address));
    }
}
