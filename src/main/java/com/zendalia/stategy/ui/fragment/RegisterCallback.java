/*
 * Forwards the register answer to the fragment's handler, as what 1 with the content or what 2
 * with the reason, matching RegisterHandler's codes; sendToTarget delivers it on the handler's
 * thread.
 */
package com.zendalia.stategy.ui.fragment;

import com.zendalia.stategy.content.net.HttpTask;

/**
 * The register request's answer, handed to the page's handler.
 */
class RegisterCallback implements HttpTask.Callback {
    private final RegisterFragment fragment;

    RegisterCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        fragment.handler.obtainMessage(1, content).sendToTarget();
    }

    @Override
    public void onFailure(String reason) {
        fragment.handler.obtainMessage(2, reason).sendToTarget();
    }
}
