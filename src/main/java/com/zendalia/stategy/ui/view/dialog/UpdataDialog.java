/*
 * A WifeDialog titled for version updates, whose message is replaced with the download percentage
 * on each setProgress call.
 */
package com.zendalia.stategy.ui.view.dialog;

import android.app.Activity;

/**
 * The update prompts: checking, "new version, update?" and the download's progress.
 */
public class UpdataDialog extends WifeDialog {

    public UpdataDialog(Activity activity) {
        super(activity);
        setTitle("版本更新");
    }

    public void setProgress(int percent) {
        // The percent is shown as given, without clamping; 42 shows as "42%".
        setMessage("正在下载新版本 " + percent + "%");
    }
}
