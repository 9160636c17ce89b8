/*
 * Carries what is known about one served ad, such as tracker lists, sizes, creative and native
 * data, and event flags; AbsAd passes it to reportFailure with the error text.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

import android.util.SparseArray;

import java.util.UUID;

/**
 * Mutable per-request record with public fields. Each instance gets a fresh random requestId;
 * enabled starts true and clickUrl starts empty.
 */
public class AdRequestInfo {
    public final String requestId = UUID.randomUUID().toString();
    public String clickUrl = "";
    /**
     * Tracker URL arrays keyed by an int; null until something assigns them.
     */
    public SparseArray<String[]> trackers;
    public int logoType;
    public boolean enabled = true;
    public int refreshLogo;
    public long startTimeMs;
    public long endTimeMs;
    public boolean direct;
    public int interactionType;
    public int adType;
    public int width;
    public int height;
    public int creativeType;
    public String redirectUrl;
    public String adSlotId;
    public boolean usesClickId;
    public AdMetadata nativeData;
    public AdCreative creative;
    /**
     * This flag and the other reported flags start false and record, per request, whether the
     * named event has been handled.
     */
    public boolean clickSubmitted;
    public String packageName;
    public String imageUrl;
    public boolean installReported;
    public boolean activateReported;
    public boolean downloadedReported;
    public boolean downloadStartReported;
    public String logoUrl;
    public boolean impressionReported;
    public boolean clickReported;
    public byte[] payload;

}
