package com.obtatec.sdk.ad.asdkBase.internal;

/**
 * Plain data holder with public fields and no logic.
 */
public class AdMetadata {
    public String[] tags;
    public String name;
    public int type;
    public String label;
    public String value;
}
