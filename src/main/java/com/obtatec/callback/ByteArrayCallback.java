/*
 * Callback that gets loaded bytes through onData or an exception through onError.
 */
package com.obtatec.callback;

/**
 * ByteArray 回调
 */
public interface ByteArrayCallback {

    /**
     * 成功加载
     */
    void onData(byte[] result);

    void onError(Exception e);
}
