/*
 * Looks up the title bar views from the activity's current content and switches between two
 * left-side modes: a back button with a listener, or the game icon. The right side is a text
 * button that can be shown with text and a listener, hidden, restyled or handed out for direct
 * use.
 */
package com.zendalia.stategy.ui.view.hodler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;

/**
 * Binds the title bar (layout title_bar) that the activity's layout includes.
 */
public class TitleBar {

    private final View backButton;
    private final ImageView gameIcon;
    private final TextView titleText;
    private final TextView rightText;

    /**
     * The views are searched in the activity's content, so this must be created after
     * setContentView; earlier, the fields are null and the first setter throws.
     */
    public TitleBar(Activity activity) {
        backButton = activity.findViewById(R.id.back_btn);
        gameIcon = (ImageView) activity.findViewById(R.id.iv_title_game_icon);
        titleText = (TextView) activity.findViewById(R.id.tv_title);
        rightText = (TextView) activity.findViewById(R.id.tv_title_right);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The back button and the game icon are shown one at a time; each of the two mode setters
     * hides the other view.
     */
    public void setBackBtnEnable(View.OnClickListener listener) {
        gameIcon.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(listener);
    }

    /** The back button closes the activity. */
    public void setBackBtnFinish(final Activity activity) {
        // Closing the passed activity, which may differ from the one the views came from.
        setBackBtnEnable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setGameIconEnable() {
        backButton.setVisibility(View.GONE);
        gameIcon.setVisibility(View.VISIBLE);
    }

    public void setHintRightBtn() {
        rightText.setVisibility(View.GONE);
    }

    public void setRightBtnEnable(String text, View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
    }

    public void setRightBack(int drawableRes) {
        // The resource replaces the right text's background but not its text or visibility.
        rightText.setBackgroundResource(drawableRes);
    }

    public TextView getRightTextView() {
        // Handing out the right text also makes it visible, so a caller that only wants to read it
        // will show it anyway.
        rightText.setVisibility(View.VISIBLE);
        return rightText;
    }
}
