/*
 * The key info holds a map here but text in LoginErrorBean, so the two answers need separate
 * holders.
 */
package com.zendalia.stategy.mode;

import java.util.HashMap;

/**
 * The account server's answer: {"status":1,"info":{key:value}}; the value is the token, or the
 * reset key after a verified code.
 */
public class LoginSuccessBean {

	public int status;
	public HashMap<String, String> info;

	public HashMap<String, String> getInfo() {
		return info;
	}
}
