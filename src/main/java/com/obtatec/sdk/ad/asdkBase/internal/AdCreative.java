/*
 * Plain holder for an ad's display content: image and icon as URL or raw bytes, title, body text
 * and colour strings.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

public class AdCreative {
    public String imageUrl;
    public byte[] imageData;
    public byte[] iconData;
    public String iconUrl;
    public String title;
    public String body;
    public String textColor;
    public String bgColor;
}
