package com.zendalia.stategy.ui.adapter;

import android.view.View;

import com.zendalia.stategy.mode.MyIndentInfo;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;

class WifeDialogClickListener implements View.OnClickListener {
    final WifeDialog dialog;
    final MyIndentInfo.Child child;
    final OrderAdapter.OrderItemHolder holder;
    final OrderAdapter adapter;

    WifeDialogClickListener(
            OrderAdapter adapter,
            MyIndentInfo.Child child,
            OrderAdapter.OrderItemHolder holder,
            WifeDialog dialog
    ) {
        this.adapter = adapter;
        this.child = child;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The download is stopped before the dialog closes, using the child and holder captured
        // when the dialog was set up.
        adapter.stopDownload(child, holder);
        dialog.dismiss();
    }
}
