/*
 * Nested lists: each Group's children are its orders, and error_code sits beside the list; every
 * field defaults to 0 or null.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

/**
 * The user's orders (myOrderUrl), in groups (gifts, goods...).
 */
public class MyIndentInfo {

	public int error_code;
	public ArrayList<Group> list;

	public static class Group {
		public String title;
		public ArrayList<Child> children;
	}

	/**
	 * One order: id is the item's gift_id; order_status as in Shop_DetailBean.
	 */
	public static class Child {
		/**
		 * Text here while ShopBean's gift_id is an int, so matching the two needs a conversion.
		 */
		public String id;
		public String title;
		public String order_id;
		public int gift_type;
		public int order_status;
		public String gift_code;
		public String game_download_url;
	}
}
