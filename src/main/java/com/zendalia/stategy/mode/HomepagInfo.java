/*
 * Four lists or maps of home entries, all null until assigned; HjItemInfo is Serializable while
 * the outer class is not.
 */
package com.zendalia.stategy.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home list (homeListUrl): banner carousel, category buttons by key, hot articles and
 * recommended games.
 */
public class HomepagInfo {

	public ArrayList<HjItemInfo> carousels;
	/**
	 * HashMap iteration order is unspecified, so button order has to come from each entry's sort,
	 * not from the map.
	 */
	public HashMap<String, HjItemInfo> buttons;
	public ArrayList<HjItemInfo> hot_article;
	public ArrayList<GameInfoBean> rec_game;

	/**
	 * One home entry. redirect_type: 1, 2, 3, 5, 500 article; 4 gallery; 501 shop item; 504 web
	 * article; 505 offered download. Buttons: is_tool, is_list, list_style (1 images, 2 text) and
	 * tags; sort orders the buttons.
	 */
	public static class HjItemInfo implements Serializable {
		public String title;
		public String detail_id;
		public String url;
		public String is_url;
		public String redirect_val;
		public String apk_type_id;
		public String image_url;
		public long ctime;
		public long mtime;
		public int redirect_type;
		public int is_tool;
		public int is_list;
		public int list_style;
		public int sort;
		/**
		 * ArrayList and String are Serializable, so tags keeps the entry serializable.
		 */
		public ArrayList<String> tags;
	}
}
