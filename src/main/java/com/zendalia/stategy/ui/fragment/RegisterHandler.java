/*
 * Holds the fragment only weakly, so a queued message doesn't keep a closed register page alive.
 * If the fragment has been collected the message is dropped, and codes other than 1 and 2 are
 * ignored.
 */
package com.zendalia.stategy.ui.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The register page's results on the main thread: 1 registered, 2 refused (obj: the server's answer).
 */
class RegisterHandler extends Handler {
    private final WeakReference<RegisterFragment> fragmentRef;

    RegisterHandler(RegisterFragment fragment) {
        fragmentRef = new WeakReference<RegisterFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        RegisterFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (msg.what == 1) {
            fragment.onRegisterSuccess((String) msg.obj);
        } else if (msg.what == 2) {
            fragment.showError((String) msg.obj);
        }
    }
}
