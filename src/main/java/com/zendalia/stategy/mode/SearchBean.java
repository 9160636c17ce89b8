/*
 * Two independent lists, so an empty article_list leaves rec_game_list untouched; both stay null
 * until assigned.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

/** A page of searchArticleUrl, with recommended games for the no-result case. */
public class SearchBean {
	public int has_more;
	public int total_cnt;
	public ArrayList<SearchArticleInfo> article_list;
	public ArrayList<GameInfoBean> rec_game_list;

	/** ctime in seconds. */
	public static class SearchArticleInfo {
		public String detail_id;
		public String title;
		public String description;
		public String image_url;
		/**
		 * Multiply by 1000 for Java milliseconds, e.g. 60 becomes 60000.
		 */
		public long ctime;
	}
}
