/*
 * Checked exception thrown by AdConfig.getAdPlace on a lookup failure.
 */
package com.obtatec.exception;

public class AdPlaceException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdPlaceException(String message) {
		super(message);
	}

}
