/*
 * Static helpers shared by the ui tests. They boot the app from SplashActivity, follow each
 * started activity by building it from its recorded intent, read the visible texts of a view tree,
 * and perform taps and drags. Every activity built here goes into one static list, so closeAll
 * must run after each test to destroy them in reverse order. Each action ends by idling the main
 * looper so posted work runs before the caller reads the screen. Content that depends on the
 * network is awaited with Wait.until instead.
 */
package com.zendalia.stategy.ui;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.activity.SplashActivity;
import com.zendalia.stategy.ui.factory.FragmentFactory;
import com.zendalia.stategy.ui.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the started app: start, wait, read the screen, follow a started activity, pull a list. */
final class Screens {

    /**
     * All members are static, so no instance is ever made.
     */
    private Screens() {
    }

    /**
     * Controllers in the order they were built. The list is static, so it is shared across tests
     * and emptied only by closeAll.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the activities a test opened, last first, as leaving the app does. */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        // Idling after destroy runs whatever the destroyed activities posted, so none of it fires
        // during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows banner page i and taps it; returns what it started, if anything. */
    static Intent tapBanner(MainActivity main, int i) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_banner);
        // Without smooth scrolling the page is placed at once, so one idle settles the scroll
        // offset read below.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // For example, with pages 480 px wide and item 2, scrollX is 960 and the child laid
            // out at left 960 is tapped.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                pager.getChildAt(c).performClick();
            }
        }
        // Gives null when the tap started nothing. It also removes the intent, so open(main) no
        // longer sees it unless it is started again.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The favourites page, opened from the Me tab as the user does. */
    static Activity openFavourites(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_me_tab).performClick();
        // The idle attaches the Me tab's page before its favourites row is looked up. Without it,
        // findViewById could return null.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_collect).performClick();
        return open(main);
    }

    /** SplashActivity, then the MainActivity it starts, with the home feed loaded. */
    static MainActivity start() throws Exception {
        // The server is started before any activity so that the splash's sync requests get
        // answers.
        standin.StandInServer.ensureStarted();
        FragmentFactory.fragmentCache = null; // a new process has no tab pages yet
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        opened.add(controller);
        Activity splash = controller.get();
        // Four seconds of looper time, not real time, let the splash's delayed hand-off to
        // MainActivity fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = (MainActivity) open(splash);
        // The home feed counts as loaded once this article title is shown.
        until(() -> shows(main, "周本阵容推荐"));
        return main;
    }

    /** Starts the activity that from started last, as Android would. */
    static Activity open(Activity from) throws Exception {
        // Takes the newest intent recorded on from and removes it. When nothing was started, the
        // assertion fails with "nothing started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The class is loaded from the component name, so the intent must be explicit. An intent
        // without a component gives a NullPointerException here.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // setup runs create, start, resume and the first layout, as a launch does, and the intent
        // becomes the activity's getIntent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Collects, depth first, the text of every shown TextView under v. Buttons and EditTexts count
     * as TextViews, while views hidden directly or through a parent are skipped.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(Activity activity, String text) {
        // Only whole texts match, so a part of a longer label is not found.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Returns the first shown TextView, in depth-first order, whose text equals text exactly, or
     * null when none does.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown row or cell that holds text. */
    static void click(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown", v);
        // Climbs from the text to the nearest view with a click listener, or stops at a row that
        // is a direct child of a list, since rows take taps as item clicks instead.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AbsListView list = (AbsListView) v.getParent();
            // The row's position comes from the list, and its id from the adapter through
            // getItemIdAtPosition, as a real tap on the row would pass them.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // Idling lets the click's posted work and started activity be recorded before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the list: up (load more, from its scrolled end) or down (refresh). */
    static void pull(PullToRefreshBase<?> view, boolean up) {
        AbsListView list = view.getRefreshableView();
        // Twenty scrolls of 300 px move the list to its end (up) or its start (down), where a pull
        // gesture is taken instead of a scroll.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(up ? 300 : -300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The drag starts at the view's centre and moves in five 40 px steps 10 ms apart, ending
        // 200 px higher (up) or lower (down), then lifts at 60 ms.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        float step = up ? -40 : 40;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 5 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
