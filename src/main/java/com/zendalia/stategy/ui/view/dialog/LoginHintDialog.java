/*
 * A one-button WifeDialog with a fixed title and message about the phone's account not being
 * signed in; its button only dismisses it.
 */
package com.zendalia.stategy.ui.view.dialog;

import android.app.Activity;
import android.view.View;

/**
 * Tells the user that the phone's account is not signed in (Gionee login error 5001).
 */
public class LoginHintDialog extends WifeDialog {

    public LoginHintDialog(Activity activity) {
        super(activity);
        setTitle("登录提示");
        setMessage("手机尚未登录金立账号,请先在系统设置中登录账号后再试");
        setButton();
        setButtonText("知道了");
        // setButtonClose binds only the single button, which is the one setButton made visible.
        setButtonClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
