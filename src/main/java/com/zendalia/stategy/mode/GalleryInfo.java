/*
 * Serializable with only int and String fields, so a whole entry serializes with no extra
 * handling.
 */
package com.zendalia.stategy.mode;

import java.io.Serializable;

/** One gallery of the gallery list (extra "36" of the viewer); image_url is its cover. */
public class GalleryInfo implements Serializable {
	public int gallery_id;
	public String title;
	public String from;
	public String image_url;
}
