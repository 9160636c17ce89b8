/*
 * Checked exception that carries only a message string.
 */
package com.obtatec.exception;

public class AdException extends Exception {

	private static final long serialVersionUID = 8663660088945517947L;
	
	public AdException(String errorMessage) {
		super(errorMessage);
	}

}
