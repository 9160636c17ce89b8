/*
 * Tracks every activity that extends this class in one shared static list plus a single current
 * reference, so static helpers can find the foreground activity or finish the whole task. onCreate
 * runs the three init hooks in a fixed order (view, then data, then listeners), so a subclass's
 * data step can use views it has just looked up. onResume appends to the list each time, onPause
 * clears the current reference, and onDestroy removes every entry for the instance.
 */
package com.zendalia.stategy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "BaseActivity";

    /**
     * Set in both onCreate and onResume and cleared in onPause, so getCurrent returns null
     * whenever no subclass is between resume and pause.
     */
    private static BaseActivity currentActivity;

    /**
     * An activity resumed three times appears three times here, in onResume order with the newest
     * last.
     */
    private final static List<BaseActivity> activityStack = new LinkedList<BaseActivity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        // overridden by subclass
    }

    protected void initData() {
        // overridden by subclass
    }

    protected void initListener() {
        // overridden by subclass
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        activityStack.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentActivity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onResume may have added this activity more than once
        activityStack.removeAll(Collections.singleton(this));
    }

    public static BaseActivity getCurrent() {
        return currentActivity;
    }

    public static void finishAll() {
        List<BaseActivity> copy;
        synchronized (activityStack) {
            // Looping over a copy keeps the loop independent of later changes to the list, since
            // onDestroy removes entries.
            copy = new ArrayList<BaseActivity>(activityStack);
        }
        for (BaseActivity activity : copy) {
            activity.finish();
        }
    }

    public static void finishOthers(BaseActivity me) {
        List<BaseActivity> copy;
        synchronized (activityStack) {
            copy = new ArrayList<BaseActivity>(activityStack);
        }
        for (BaseActivity other : copy) {
            // Compared by identity, so every entry of me is kept, however many there are.
            if (other != me) other.finish();
        }
    }

    public static boolean hasActivities() {
        return activityStack.size() > 0;
    }


    public static BaseActivity getTopActivity() {
        List<BaseActivity> copy;
        synchronized (activityStack) {
            copy = new ArrayList<BaseActivity>(activityStack);
        }
        if (copy.size() > 0) {
            // The last entry is the most recently resumed activity; an empty list gives null.
            return copy.get(copy.size() - 1);
        } else {
            return null;
        }
    }

    public void exitApp() {
        finishAll();
    }

}
