package com.obtatec.sdk.ad.asdkBase.internal.widget;

/**
 * How AdImageView shows an animated image: COVER shows the first frame as a still cover until
 * the animation runs.
 */
public enum ImageScaleMode {
    COVER
}
