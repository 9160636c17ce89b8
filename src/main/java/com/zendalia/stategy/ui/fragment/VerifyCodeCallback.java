/*
 * HttpTask callback for the register page's code request. Success posts a toast through the
 * fragment's handler; failure hands the reason to that handler as message 2.
 */
package com.zendalia.stategy.ui.fragment;

import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.support.ToastUtils;

/**
 * The verify code request's answer: the code is on its way by SMS, or the refusal is shown.
 */
class VerifyCodeCallback implements HttpTask.Callback {
    private final RegisterFragment fragment;

    VerifyCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        // Posting through fragment.handler moves the toast onto the handler's thread rather than
        // the thread delivering the answer.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(MyApplication.getAppContext(), "验证码已发送");
            }
        });
    }

    @Override
    public void onFailure(String reason) {
        fragment.handler.obtainMessage(2, reason).sendToTarget();
    }
}
