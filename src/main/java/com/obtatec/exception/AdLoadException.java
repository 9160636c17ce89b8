/*
 * Checked exception that carries only a message string.
 */
package com.obtatec.exception;

public class AdLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdLoadException(String meesage) {
		super(meesage);
	}

}
