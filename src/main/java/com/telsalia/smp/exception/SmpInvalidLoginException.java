/*
 * Checked exception for a failed login, using the given details as its message.
 */
package com.telsalia.smp.exception;

public class SmpInvalidLoginException extends Exception {

	private static final long serialVersionUID = -6664449369087852482L;

	public SmpInvalidLoginException(String details) {
		super(details);
	}
}
