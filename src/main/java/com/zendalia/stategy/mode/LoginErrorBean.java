/*
 * status and info are public, so getInfo is not the only way to read them.
 */
package com.zendalia.stategy.mode;

/**
 * The account server's refusal: {"status":0,"info":"message"}.
 */
public class LoginErrorBean {

	public int status;
	public String info;

	public String getInfo() {
		return info;
	}
}
