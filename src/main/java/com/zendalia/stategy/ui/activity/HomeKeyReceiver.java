/*
 * Broadcast receiver for MainActivity that watches system-dialog close events and, when the reason
 * is the home key, hides the soft keyboard from the activity's window. The reason extra separates
 * home-key presses from the other causes of ACTION_CLOSE_SYSTEM_DIALOGS. Any exception is printed
 * and logged instead of escaping onReceive.
 */
package com.zendalia.stategy.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.Logger;

class HomeKeyReceiver extends BroadcastReceiver {
    final MainActivity activity;
    final String reasonKey = "reason";
    final String homeKeyValue = "homekey";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions fall through with no effect.
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reson = intent.getStringExtra(reasonKey);
            // Comparing against homeKeyValue ignores other reasons, and a null reason is skipped.
            if (reson != null && reson.equals(homeKeyValue)) {
                try {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // peekDecorView returns null when the window has no decor view yet,
                        // instead of creating one.
                        View view = window.peekDecorView();
                        InputMethodManager imm = MyApplication.getInputMethodManager();
                        IBinder binder = view.getWindowToken();
                        if (view != null && imm != null && binder != null) {
                            imm.hideSoftInputFromWindow(binder, 0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.getInstance("MainActivity").debug("虚拟键盘出错");
                }

            }
        }

    }

    HomeKeyReceiver(MainActivity activity) {
        this.activity = activity;
    }
}
