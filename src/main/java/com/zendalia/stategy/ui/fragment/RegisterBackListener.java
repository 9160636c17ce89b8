/*
 * Pops the support fragment back stack when it has entries, so the earlier fragment comes back.
 * With an empty stack the whole activity finishes with a fade.
 */
package com.zendalia.stategy.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zendalia.stategy.ui.view.hodler.TitleBar;

/**
 * The register page's back button: back to the earlier page of the stack, or closes the page.
 */
class RegisterBackListener implements View.OnClickListener {
    final RegisterFragment fragment;
    final TitleBar titleBar;
    final FragmentActivity activity;

    RegisterBackListener(RegisterFragment fragment, TitleBar titleBar, FragmentActivity activity) {
        this.fragment = fragment;
        this.titleBar = titleBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Checked on each click, since entries come and go while the page is open.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
