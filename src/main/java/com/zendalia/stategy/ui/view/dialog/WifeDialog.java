/*
 * A title-less dialog from the dialog_wife layout with a title, a message, a confirm/cancel button
 * pair, a single button and a close icon. In two-button mode cancel and close dismiss by default
 * and confirm does nothing until setConfrim; setButton swaps the pair for the single button.
 * setButtonText and setConfrim write to both the confirm and the single button, so they work in
 * either mode, while setButtonClose binds only the single one. Subclasses set the title, message
 * and mode in their constructors.
 */
package com.zendalia.stategy.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * The app's two-button prompt; by default it warns that a download is not on Wi-Fi.
 * setButton() turns it into a one-button prompt, whose button runs the confirm (or button-close) listener.
 */
public class WifeDialog extends Dialog {

    private final TextView titleText;
    private final TextView messageText;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private final TextView singleButton;
    /**
     * The container of the confirm and cancel buttons, hidden as a whole by setButton.
     */
    private final View twoButtons;
    private final View closeButton;

    public WifeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wife);
        titleText = (TextView) findViewById(R.id.tv_wife_title);
        messageText = (TextView) findViewById(R.id.tv_wife_message);
        confirmButton = (TextView) findViewById(R.id.tv_wife_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_wife_cancel);
        singleButton = (TextView) findViewById(R.id.tv_wife_single);
        twoButtons = findViewById(R.id.ll_wife_buttons);
        closeButton = findViewById(R.id.iv_wife_close);
        // One shared listener gives cancel and the close icon the same dismiss behavior until
        // setCancel or setClose replaces it.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelButton.setOnClickListener(dismiss);
        closeButton.setOnClickListener(dismiss);
    }

    /**
     * This String overload is picked over Dialog.setTitle(CharSequence) for String arguments and
     * writes the layout's title line; the window title is off because of FEATURE_NO_TITLE.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Both buttons get the text, so it shows whichever mode is active.
     */
    public void setButtonText(String text) {
        singleButton.setText(text);
        confirmButton.setText(text);
    }

    public void setConfrim(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        // Also bound to the single button; calling setButtonClose afterwards replaces the single
        // button's listener, so the later of the two calls wins there.
        singleButton.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setClose(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setButtonClose(View.OnClickListener listener) {
        singleButton.setOnClickListener(listener);
    }

    /** One button instead of confirm and cancel. */
    public void setButton() {
        // Only visibility changes; the confirm and cancel listeners stay attached, and nothing
        // switches back to two buttons.
        twoButtons.setVisibility(View.GONE);
        singleButton.setVisibility(View.VISIBLE);
    }
}
