/*
 * Runs a full app start under Robolectric with native graphics and reports what the user would
 * see. launch starts the servers and builds SplashActivity. It then lets real time and the main
 * looper run so the splash's next activity is recorded, and builds MainActivity from that intent.
 * Finally it prints the title, the visible tabs and every shown text, and draws the decor view
 * into a PNG. The two tests differ only in the Application class, so the channel the app sees
 * comes from the channel_id string that Application's Resources return.
 */
package com.zendalia.stategy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.activity.SplashActivity;
import com.zendalia.stategy.ui.factory.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the default test run): starts the app as Android does, with
 * the stand-in servers, follows the splash screen to MainActivity, prints what the screen shows and
 * saves it as target/start-&lt;channel&gt;.png. Run: mvn test -Dtest=AppLauncher (-Dtest=AppLauncher#channel90029a
 * for the useGioneeAds channel).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** The app built for channel 90029a: its channel_id string says so. */
    public static class Channel90029a extends MyApplication {
        private Resources resources;

        /**
         * Builds the wrapper once and keeps it in resources, so every later call returns the same
         * object. The wrapper shares the base's assets, metrics and configuration and changes only
         * the channel_id lookup.
         */
        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Any id other than channel_id falls through to the base lookup.
                        return id == R.string.channel_id ? "90029a" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void defaultChannel() throws Exception {
        launch("default");
    }

    @Test
    @Config(application = Channel90029a.class)
    public void channel90029a() throws Exception {
        launch("90029a");
    }

    static void launch(String name) throws Exception {
        standin.StandInServer.ensureStarted();
        FragmentFactory.fragmentCache = null; // a new process: no tab pages from the other run
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== channel " + name + ": useGioneeAds=" + GameConfig.useGioneeAds
                + " showRecommendTab=" + GameConfig.showRecommendTab);
        Thread.sleep(1500); // the splash screen's start-up sync runs meanwhile
        // idleFor moves the main looper's clock on 3 s, so messages posted with delays of up to 3
        // s run now. The sleep before it only gives background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // getNextStartedActivity gives null if the splash started nothing, and next.getComponent()
        // would then throw NullPointerException. The launch needs the splash to have moved on
        // within those 3 s.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity finishing=" + splash.isFinishing() + ", started " + next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so any extras the splash put there
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Twenty rounds of a 100 ms sleep plus an idle give about 2 s for background loads to post
        // their results before the screen is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = main.getWindow().getDecorView();
        System.out.println("activity: " + main.getClass().getName());
        System.out.println("title: " + ((TextView) main.findViewById(R.id.tv_title)).getText()
                + " | right button: " + ((TextView) main.findViewById(R.id.tv_title_right)).getText());
        StringBuilder tabs = new StringBuilder();
        // Only visible tabs are listed, and a checked one is marked with '*'. For example, two
        // visible tabs with the first checked print "A* B ".
        for (int id : new int[]{R.id.rb_home_tab, R.id.rb_recommend_tab, R.id.rb_assist_tab, R.id.rb_me_tab}) {
            RadioButton tab = (RadioButton) main.findViewById(id);
            if (tab.getVisibility() == View.VISIBLE) tabs.append(tab.getText()).append(tab.isChecked() ? "* " : " ");
        }
        System.out.println("tabs: " + tabs);
        System.out.println("rows shown:");
        printTexts(main.findViewById(R.id.vp_main), "  ");
        // The bitmap is at least 320x480, so a root that is not laid out yet (0x0) still gets an
        // image instead of createBitmap failing on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 320), Math.max(root.getHeight(), 480), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Walks the tree depth first and prints every non-empty TextView text at one fixed indent;
     * RadioButtons and other TextView subclasses count too. A view that is not VISIBLE cuts off
     * its whole subtree, and a null start prints nothing.
     */
    static void printTexts(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
