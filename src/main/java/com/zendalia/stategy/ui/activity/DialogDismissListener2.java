package com.zendalia.stategy.ui.activity;

import android.view.View;

import com.zendalia.stategy.ui.view.dialog.WifeDialog;

class DialogDismissListener2 implements View.OnClickListener {
    final MainActivity activity;
    final WifeDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
    
    DialogDismissListener2(MainActivity activity, WifeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
