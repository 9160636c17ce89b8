/*
 * Wraps one Shop_Detail_Info under gift_info; codes and counts are ints, while score and most
 * display fields are text.
 */
package com.zendalia.stategy.mode;

import java.util.List;

/**
 * The shop item page's answer (shopDetailUrl).
 */
public class Shop_DetailBean {

	public Shop_Detail_Info gift_info;

	/**
	 * gift_type 1 gift code, 2 goods sent by post, 3 virtual goods, 4 game gift; gift_status 1 open,
	 * 2 the user has it, 3-5 gone; order_status 1 waits for the address, 2 not checked, 3 refused
	 * (feedback), 4 checked, 5 sent; is_download 1 download the game, 2 open its page.
	 */
	public static class Shop_Detail_Info {
		public String background_img;
		/**
		 * Text, so arithmetic needs parsing first, e.g. Integer.parseInt("50") gives 50.
		 */
		public String score;
		public String content;
		public String instructions;
		public String plat;
		public String name;
		public String mobile;
		public String address;
		public String feedback;
		public String express_name;
		public String express_num;
		public String game_download_url;
		public String title;
		public String order_id;
		public int giftcode_totalcnt;
		public int giftcode_leftcnt;
		public int gift_type;
		public int gift_status;
		public int order_status;
		public int is_download;
		public long end_time;
		/**
		 * A list, so one item can carry several codes; it is null until assigned.
		 */
		public List<String> gift_code_list;
	}
}
