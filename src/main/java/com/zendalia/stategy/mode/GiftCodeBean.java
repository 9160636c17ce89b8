/*
 * Public fields only; order_type carries the outcome, and gift_code and order_id stay null unless
 * assigned.
 */
package com.zendalia.stategy.mode;

/**
 * The answer to a claim or exchange: order_type 1 done (the code, or the order that waits for an
 * address), 2 exchange noted, 3 expired, 4 stopped, 5 limit, 6 not logged in, 7 failed, 8 too few
 * points, 9 level too low, 10 already claimed.
 */
public class GiftCodeBean {

	public int error_code;
	public int order_type;
	public String gift_type;
	public String gift_code;
	public String order_id;
}
