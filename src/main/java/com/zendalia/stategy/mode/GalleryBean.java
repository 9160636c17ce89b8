/*
 * Both fields stay at their Java defaults, null and 0, until assigned.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

/** A page of galleryListUrl. */
public class GalleryBean {
	public ArrayList<GalleryInfo> list;
	public int has_more;
}
