/*
 * Submits the name, address and phone typed into the adapter's shared dialog, for the order of the
 * child whose row opened it.
 */
package com.zendalia.stategy.ui.adapter;

import android.text.TextUtils;
import android.view.View;

class SignAddressCommitListener implements View.OnClickListener {
    final SignAddressClickListener parent;

    SignAddressCommitListener(SignAddressClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        String name = parent.adapter.signAddressDialog.getName();
        String address = this.parent.adapter.signAddressDialog.getAddress();
        String phone = parent.adapter.signAddressDialog.getPhone();
        // All three fields must be non-empty; otherwise nothing is sent and the dialog stays open
        // for correction.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(phone)) {
            this.parent.adapter.submitSignAddress(name, address, phone, parent.child.order_id, parent.holder);
            parent.adapter.signAddressDialog.dismiss();
        }
    }
}
