/*
 * A title-less dialog built from dialog_sign_address with name, address and phone inputs plus
 * commit and cancel buttons. The caller sets the title and optionally the item info line, attaches
 * a commit listener, and in it reads the three trimmed inputs through the getters. Cancel
 * dismisses by default; commit has no behavior until a listener is attached.
 */
package com.zendalia.stategy.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * The delivery address form of an exchanged item: name, address and phone.
 */
public class SignAddressDialog extends Dialog {

    private final TextView titleText;
    private final TextView shopInfoText;
    private final EditText nameEdit;
    private final EditText addressEdit;
    private final EditText phoneEdit;
    private final TextView commitButton;
    private final TextView cancelButton;

    public SignAddressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_address);
        titleText = (TextView) findViewById(R.id.tv_address_title);
        shopInfoText = (TextView) findViewById(R.id.tv_address_shop_info);
        nameEdit = (EditText) findViewById(R.id.ed_address_name);
        addressEdit = (EditText) findViewById(R.id.ed_address_address);
        phoneEdit = (EditText) findViewById(R.id.ed_address_phone);
        commitButton = (TextView) findViewById(R.id.tv_address_commit);
        cancelButton = (TextView) findViewById(R.id.tv_address_cancel);
        // setCancleListener replaces this dismiss action, so a replacement must dismiss the dialog
        // itself if it should close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDialogTitle(String title) {
        titleText.setText(title);
    }

    public void setShopInfo(String info) {
        shopInfoText.setText(info);
        // Setting the info also forces its line visible, so the line shows only once this has been
        // called, whatever the layout starts with.
        shopInfoText.setVisibility(View.VISIBLE);
    }

    /**
     * The commit listener is the only thing the button does: the dialog neither checks the inputs
     * nor dismisses itself on commit.
     */
    public void setCommitListener(View.OnClickListener listener) {
        commitButton.setOnClickListener(listener);
    }

    public void setCancleListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public String getName() {
        // The getters trim surrounding whitespace and return an empty string for a blank field;
        // checking for empty or malformed values is left to the caller.
        return nameEdit.getText().toString().trim();
    }

    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }
}
