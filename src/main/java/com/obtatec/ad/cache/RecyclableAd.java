package com.obtatec.ad.cache;

import com.obtatec.ad.Destroyable;

/**
 * developer should release resources.
 * 
 */
public interface RecyclableAd extends Destroyable {
}
