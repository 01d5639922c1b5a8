/*
 * Checked exception for rejected input data, carrying only a text message.
 */
package com.telsalia.smp.exception;

public class SmpIllegalDataException extends Exception {

	private static final long serialVersionUID = 6578214329019784899L;

	public SmpIllegalDataException(String errorMessage) {
		super(errorMessage);
	}
}
