/*
 * Lists the five ad formats, each with a display label and a numeric id; fromTypeId maps an id
 * back to its constant.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

public enum AdType {
    /**
     * The ids from 1 to 5 are what requestAd passes to the loader through getTypeId.
     */
    BANNER("横幅广告", 1),
    SPLASH("开屏广告", 2),
    INSERT("插屏广告", 3),
    NATIVE("原生广告", 4),
    API("API广告", 5);

    private String label;
    private int typeId;

    private AdType(String label, int typeId) {
        this.label = label;
        this.typeId = typeId;
    }

    /**
     * Linear scan over values(); an id outside 1 to 5, such as 0, returns null, so callers must
     * check the result.
     */
    public static AdType fromTypeId(int typeId) {
        AdType[] types = values();
        int length = types.length;

        for (int i = 0; i < length; ++i) {
            AdType type = types[i];
            if (type.getTypeId() == typeId) {
                return type;
            }
        }

        return null;
    }

    public String getLabel() {
        return this.label;
    }

    public int getTypeId() {
        return this.typeId;
    }
}
