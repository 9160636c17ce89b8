/*
 * Getters only; list and has_more are package-private and default to null and 0.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

/** A page of recGameListUrl. */
public class GameRecommendBean {
	ArrayList<GameInfoBean> list;
	int has_more;

	public ArrayList<GameInfoBean> getList() {
		return list;
	}

	public int getHas_more() {
		return has_more;
	}
}
