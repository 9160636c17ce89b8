/*
 * Plain holder for native-ad data: image URLs, title, subtitle, source and a numeric type.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

public class AdMetadata {
    public String[] imageUrls;
    public String title;
    public int type;
    public String source;
    public String subTitle;
}
