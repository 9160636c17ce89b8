/*
 * Two levels: readers reach image_list through gallery_info, which stays null until assigned.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

/** galleryDetailUrl: a gallery's title and its image URLs. */
public class GalleryInfoBean {
	public GalleryDetail gallery_info;

	public static class GalleryDetail {
		public String title;
		public ArrayList<String> image_list;
	}
}
