/*
 * Lets BrowserView notify its host, which is a dialog or an activity.
 */
package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

interface BrowserCallback {
    void close();

    void report(int status, String packageName);

    void onPageStarted();

    void onPageFinished();
}
