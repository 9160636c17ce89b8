/*
 * Checked exception that AdPlace throws for a ration on an unsupported platform.
 */
package com.obtatec.exception;

public class UnsupportedPlatformException extends Exception {

	private static final long serialVersionUID = -8172596080063917316L;

	public UnsupportedPlatformException(String message) {
		super(message);
	}

}
