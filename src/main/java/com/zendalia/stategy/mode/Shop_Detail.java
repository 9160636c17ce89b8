/*
 * Only int and String fields, so the whole object serializes.
 */
package com.zendalia.stategy.mode;

import java.io.Serializable;

/** The shop item a page opens (extra "33"). */
public class Shop_Detail implements Serializable {
	public int gift_id;
	public String title;
	public String from;
}
