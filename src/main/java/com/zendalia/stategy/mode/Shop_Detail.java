package com.zendalia.stategy.mode;

import java.io.Serializable;

/**
 * A shop item or gift to open (extra "33").
 */
public class Shop_Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	public int gift_id;
	public String title;
	public String from;
}
