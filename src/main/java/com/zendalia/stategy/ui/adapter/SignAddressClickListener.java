/*
 * Shows the adapter's shared address dialog for an order child, creating the dialog on first use
 * and wiring its commit button to a SignAddressCommitListener for this row.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.zendalia.stategy.mode.MyIndentInfo;
import com.zendalia.stategy.ui.view.dialog.SignAddressDialog;

// sign address clicked
class SignAddressClickListener implements View.OnClickListener {
    final MyIndentInfo.Child child;
    final OrderAdapter.OrderItemHolder holder;
    final OrderAdapter adapter;

    SignAddressClickListener(
            OrderAdapter adapter,
            MyIndentInfo.Child child,
            OrderAdapter.OrderItemHolder holder
    ) {
        this.adapter = adapter;
        this.child = child;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.adapter.activity;
        // Nothing is shown when the adapter has no activity or the activity is finishing.
        if (null != activity && !activity.isFinishing()) {
            if (null == adapter.signAddressDialog) {
                adapter.signAddressDialog = new SignAddressDialog(activity);
            }
            // One dialog serves every row, so its commit listener is replaced on each click to
            // target the row clicked last.
            adapter.signAddressDialog.setCommitListener(new SignAddressCommitListener(this));
            adapter.signAddressDialog.show();
        }
    }
}
