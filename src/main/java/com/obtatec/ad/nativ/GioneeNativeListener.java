/*
 * Callbacks the native session sends for load success, load errors and per-ad errors.
 */
package com.obtatec.ad.nativ;

import java.util.List;

public interface GioneeNativeListener {
   void onAdError(GioneeNativeAdDataHolder holder, int error);

   void onAdLoadError(int error);

   void onAdLoadSuccessful(List<GioneeNativeAdDataHolder> list);
}
