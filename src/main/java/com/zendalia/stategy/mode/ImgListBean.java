/*
 * A text flag plus a list; because the flag is a String, a check such as "1".equals(getHas_more())
 * also gives false when it is null.
 */
package com.zendalia.stategy.mode;

import java.util.List;

/** A page of articleListUrl; has_more is "1" while further pages exist. */
public class ImgListBean {
	String has_more;
	List<ImgItme> list;

	public String getHas_more() {
		return has_more;
	}

	public List<ImgItme> getList() {
		return list;
	}

	/** An article of a category list; ctime in seconds. */
	public static class ImgItme {
		public String detail_id;
		public String title;
		public String image_url;
		public long ctime;
	}
}
