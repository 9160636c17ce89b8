package com.obtatec.sdk.ad.asdkBase.internal.listener;

public interface ProgressListener {
    void onProgress(int state);
}
