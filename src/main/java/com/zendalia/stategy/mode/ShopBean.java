/*
 * Public fields only; error_code and has_more default to 0 and list to null, and each entry holds
 * gift_id as an int.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

/**
 * A page of shop items (shopIndexUrl), or of the user's gifts (myGiftCodeUrl).
 */
public class ShopBean {

	public int error_code;
	public int has_more;
	public ArrayList<RecGiftList> list;

	public static class RecGiftList {
		public int gift_id;
		public String title;
		public String icon;
		public String game_name;
	}
}
