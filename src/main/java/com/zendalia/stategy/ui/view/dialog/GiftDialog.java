/*
 * A title-less dialog built from the dialog_gift layout, holding the title, account, score and
 * message lines plus yes and cancel buttons. Callers fill the lines through the setters and attach
 * the yes action; cancel dismisses unless a caller replaces its listener. setHideUser turns it
 * into a plain notice, and setMessageSizeAndColor into a warning.
 */
package com.zendalia.stategy.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * The claim/exchange prompt of a shop item: the account and its score, what the item costs, and
 * yes/cancel; also the notices after an exchange or when the score is too low.
 */
public class GiftDialog extends Dialog {

    private final TextView titleText;
    private final TextView userText;
    private final TextView scoreText;
    private final TextView messageText;
    private final TextView yesButton;
    private final TextView cancelButton;

    public GiftDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, since Android rejects window
        // features once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift);
        titleText = (TextView) findViewById(R.id.tv_gift_dialog_title);
        userText = (TextView) findViewById(R.id.tv_gift_dialog_user);
        scoreText = (TextView) findViewById(R.id.tv_gift_dialog_score);
        messageText = (TextView) findViewById(R.id.tv_gift_dialog_message);
        yesButton = (TextView) findViewById(R.id.tv_gift_dialog_yes);
        cancelButton = (TextView) findViewById(R.id.tv_gift_dialog_cancel);
        // The default cancel action; setCancleListener replaces it, so a replacement that should
        // also close the dialog has to call dismiss itself.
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

    public void setYesText(String text) {
        yesButton.setText(text);
    }

    /**
     * Hides both the account and the score line, for notices that are not about a particular
     * account.
     */
    public void setHideUser() {
        userText.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
    }

    public void setYesListener(View.OnClickListener listener) {
        // No yes listener is set by the constructor, so until this is called the yes button does
        // nothing, and it never dismisses by itself.
        yesButton.setOnClickListener(listener);
    }

    public void setCancleListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setUserID(String text) {
        userText.setText(text);
    }

    public void setJiFen(String text) {
        scoreText.setText(text);
    }

    /**
     * Taking a CharSequence lets callers pass styled text, unlike the String setters.
     */
    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    /** A warning: larger, in red. */
    public void setMessageSizeAndColor(String message) {
        messageText.setText(message);
        // The float setTextSize uses sp units. Neither the size nor the red color is reset by
        // setMessage, so they stay for the rest of this dialog's life.
        messageText.setTextSize(17);
        messageText.setTextColor(Color.rgb(0xe5, 0x39, 0x35));
    }
}
