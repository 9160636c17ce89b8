package com.obtatec.sdk.ad.asdkBase.internal;

import android.util.SparseArray;

import java.util.UUID;

/**
 * Mutable per-request record with public fields. Each instance gets a fresh random requestId;
 * enabled starts true and tag starts empty.
 */
public class AdRequestInfo {
    /**
     * A new random UUID string per instance, so two requests never share an id.
     */
    public final String requestId = UUID.randomUUID().toString();
    public String tag = "";
    public SparseArray<String[]> adSlots;
    public int maxRetries;
    public boolean enabled = true;
    public int retryCount;
    public long startTimeMs;
    public long endTimeMs;
    public boolean hasCreative;
    public int resultCode;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public String title;
    public String description;
    public boolean clickable;
    public AdMetadata clickAction;
    public AdCreative creative;
    public boolean closeable;
    public String packageName;
    public String appName;
    public boolean looping;
    public boolean autoPlay;
    public boolean muted;
    public boolean verified;
    public String source;
    public boolean showSplash;
    public boolean showBanner;
    public byte[] payload;

}
