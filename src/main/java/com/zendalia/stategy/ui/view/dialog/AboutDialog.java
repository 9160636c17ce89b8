/*
 * A one-button WifeDialog whose message joins the app name, GameConfig.apkVersion and an about
 * text kept in shared preferences; its single button only dismisses it.
 */
package com.zendalia.stategy.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.support.Constants;
import com.zendalia.stategy.support.GameConfig;

/**
 * About the app: its name and version, and the server's about text (strategy "about").
 */
public class AboutDialog extends WifeDialog {

    public AboutDialog(Activity activity) {
        super(activity);
        setTitle("关于");
        // When nothing is stored under timeSettingAboutKey the default is an empty string, so the
        // message then ends right after the line break.
        String about = activity.getSharedPreferences(Constants.timeSettingKey, Context.MODE_PRIVATE)
                .getString(Constants.timeSettingAboutKey, "");
        setMessage(activity.getString(R.string.app_name) + " " + GameConfig.apkVersion + "\n" + about);
        // setButton switches the layout to the single button, which is the one that setButtonText
        // and setButtonClose configure next.
        setButton();
        setButtonText(activity.getString(R.string.confirm));
        setButtonClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
