/*
 * One switch entry: a string value plus integer status and location.
 */
package com.zendalia.stategy.mode;

public class HjSwitchs {

	public String switch_val;
	public int status;
	public int location;
	
}
