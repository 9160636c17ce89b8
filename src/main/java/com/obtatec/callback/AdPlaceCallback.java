/*
 * Abstract callback that gives an ad place id and ad type, and receives config changes and open or
 * closed status.
 */
package com.obtatec.callback;

import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.config.AdPlace;

/**
 * 广告位回调
 */
public abstract class AdPlaceCallback {

    public abstract String getAdPlaceId();

    public abstract AdType getAdType();

    public abstract void onAdPlaceConfigChanged(AdPlace adPlace);

    public abstract void onAdStatusChanged(boolean open);

}
