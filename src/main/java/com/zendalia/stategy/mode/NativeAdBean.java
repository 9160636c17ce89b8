package com.zendalia.stategy.mode;

/** A native ad slot of a category page (TabPagerAdapter holds one; nothing fills it yet). */
public class NativeAdBean {
}
