/*
 * Dialog click handler with an empty body: a button given this listener runs no action of its own.
 */
package com.zendalia.stategy.ui.activity;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    EmptyDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
