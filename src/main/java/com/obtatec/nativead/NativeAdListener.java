/*
 * Gets a native ad's readiness, failure codes, exposures, clicks and closes; all except readiness
 * also get the view.
 */
package com.obtatec.nativead;

import android.view.View;

public interface NativeAdListener {

    void onReady(int code);

    void onFailed(int errorCode, View adView);

    void onExposed(View adView);

    void onClick(View adView);

    void onClose(View adView);

}
