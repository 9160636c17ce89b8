/*
 * Holds the shared steps that the Me tab tests import statically: making accounts and rewards by
 * calling the account server directly, reading server logs, starting the app the way a launch
 * does, opening its pages, and reading or driving their views. Idling the main looper after each
 * click or tab change lets posted UI work run before the caller looks. Answers that come from the
 * network are left to Wait.until in the callers. Server calls go through SimpleHttp, while app
 * state lives in PrefUtils and GameConfig, which persist between tests.
 */
package com.zendalia.stategy.ui.fragment;

import static com.zendalia.stategy.Wait.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendalia.stategy.content.net.SimpleHttp;
import com.zendalia.stategy.mode.HjSwitchs;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.activity.SplashActivity;
import com.zendalia.stategy.ui.factory.FragmentFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The Me tab's test steps: accounts made on the stand-in servers, pages opened as the app opens them, waits. */
final class MeTest {

    /**
     * Base of every account-server call below; paths such as user/login are appended to it.
     */
    static final String ACCOUNT = "http://account.member-hub.example/usercenter/";

    /**
     * Builds an 11-digit number from 139 and the microsecond clock modulo 10^8, zero-padded. For
     * example, nanoTime 123456789012345 gives 123456789012 µs, which becomes 56789012, so the
     * result is 13956789012.
     */
    static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /**
     * Reads the code the server recorded for this phone, so tests can type it without a real text
     * message.
     */
    static String sms(String phone) throws Exception {
        return SimpleHttp.get("http://account.member-hub.example/__sms?telephone=" + phone);
    }

    /** A user registered and logged in on the server, with the prefs the login page leaves; returns the token. */
    static String signedIn(String phone, String... rewards) throws Exception {
        // The server steps follow the app's register and login, and each reward kind is sent as a
        // score/<kind> call, such as sign, share or down.
        SimpleHttp.post(ACCOUNT + "user/createverify", "type=register&telephone=" + phone);
        SimpleHttp.post(ACCOUNT + "user/register", "telephone=" + phone + "&password=secret1&again_password=secret1&verificationcode=" + sms(phone));
        String token = login(phone, "secret1");
        for (String kind : rewards) {
            SimpleHttp.get(ACCOUNT + "score/" + kind + "?product_type=2&access_token=" + token);
        }
        // The pref holds the token URL-encoded, while the raw token is returned for direct server
        // calls such as score().
        PrefUtils.putString("login_token", URLEncoder.encode(token, "UTF-8"));
        PrefUtils.putString("user_phone_num", phone);
        return token;
    }

    static String login(String phone, String password) throws Exception {
        JSONObject answer = new JSONObject(SimpleHttp.post(ACCOUNT + "user/login", "telephone=" + phone + "&password=" + password));
        // Returns the access token when status is 1 and null for any other status, which lets
        // tests tell a right password from a wrong one.
        return answer.optInt("status") == 1 ? answer.getJSONObject("info").getString("access_token") : null;
    }

    static int score(String token) throws Exception {
        return new JSONObject(SimpleHttp.get(ACCOUNT + "score/score?product_type=2&access_token=" + token)).getInt("score");
    }

    /**
     * Returns the content server's log of received requests as one text; tests search it or count
     * a path by split length.
     */
    static String requests() throws Exception {
        return SimpleHttp.get("http://api.content-hub.example/__requests");
    }

    /** The app started (splash, then the main window after its 3 s) with its Me tab chosen. */
    static FragmentActivity meTab() throws InterruptedException {
        // Clearing the cache makes the new MainActivity build fresh tab fragments instead of
        // reusing an earlier test's.
        FragmentFactory.fragmentCache = null; // a new process's tabs
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Four seconds of main-looper time get past the splash delay, so it starts MainActivity;
        // that intent is then taken and built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        tab(activity, R.id.rb_me_tab);
        return activity;
    }

    /** The server's strategy as it would be for exchanges in the app rather than in 掌上玩咖 (switch location 3 off). */
    static void exchangeInApp() {
        // Returns without change while the switches are still unloaded, so callers that need the
        // change wait for them first.
        if (GameConfig.switches == null) return;
        for (HjSwitchs s : GameConfig.switches) {
            if (s.location == 3) s.status = 0;
        }
    }

    static void tab(Activity main, int button) {
        ((RadioButton) main.findViewById(button)).setChecked(true);
        // Idling runs the tab switch that checking the radio button posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentActivity open(int position, Serializable extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplacFragmentActivity.class);
        // The extra key is used exactly as spelled, and the page's argument is stored under the
        // position as text, so 33 becomes "33".
        intent.putExtra("postion", position);
        if (extra != null) intent.putExtra("" + position, extra);
        return Robolectric.buildActivity(ReplacFragmentActivity.class, intent).setup().get();
    }

    /** The page the app started last, started. */
    static FragmentActivity next() throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The one-element array lets the lambda hand out the intent it took.
        // getNextStartedActivity removes that intent, so each started page is returned only once.
        until(0, () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Every started page is built as ReplacFragmentActivity from the intent, whatever page the
        // intent names.
        return (FragmentActivity) Robolectric.buildActivity(ReplacFragmentActivity.class, intent[0]).setup().get();
    }

    static String text(Activity activity, int id) {
        // Looking up through the decor view lets this overload and the view overload serve
        // activities and dialog windows alike.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // The main looper is idled after the click so its posted work has run before the caller
        // asserts; type() does no such idling.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so waits can call equals on it before
        // any toast has been shown.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
