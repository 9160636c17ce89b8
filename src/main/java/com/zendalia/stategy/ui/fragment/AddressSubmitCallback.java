/*
 * Relays the address upload's HttpTask result to Shop_Detail_InfoFragment's handler. A success
 * posts the dialog's dismissal and then sends MSG_UPLOAD_SUCCESS. A failure sends
 * MSG_UPLOAD_FAILED carrying error_msg parsed from the failure text.
 */
package com.zendalia.stategy.ui.fragment;

import com.zendalia.stategy.content.net.HttpTask;

import org.json.JSONObject;

/**
 * The delivery address upload's answer: MSG_UPLOAD_SUCCESS (and the form closes), or
 * MSG_UPLOAD_FAILED with the server's message.
 */
class AddressSubmitCallback implements HttpTask.Callback {
    final Shop_Detail_InfoFragment fragment;

    AddressSubmitCallback(Shop_Detail_InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        // The dismissal runs on the handler's thread; the dialog is null when no form was opened.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.signAddressDialog != null) {
                    fragment.signAddressDialog.dismiss();
                }
            }
        });
        fragment.handler.sendEmptyMessage(Shop_Detail_InfoFragment.MSG_UPLOAD_SUCCESS);
    }

    @Override
    public void onFailure(String reason) {
        // Stays empty when the failure text is not JSON, and optString also gives empty text when
        // error_msg is missing.
        String message = "";
        try {
            message = new JSONObject(reason).optString("error_msg");
        } catch (Exception e) {
            // no answer: the default text
        }
        fragment.handler.obtainMessage(Shop_Detail_InfoFragment.MSG_UPLOAD_FAILED, message).sendToTarget();
    }
}
