/*
 * Keeps the listener it was built with and, on click, empties that listener's container before
 * dismissing its host.
 */
package com.zendalia.stategy.popup;

import android.view.View;

/** The popup's close button. */
class CloseClickListener implements View.OnClickListener {
    final CloseButtonImageListener listener;

    CloseClickListener(CloseButtonImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.container.removeAllViews();
        listener.host.dismiss();
    }
}
