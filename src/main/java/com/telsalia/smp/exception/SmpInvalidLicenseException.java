/*
 * Checked exception for an invalid license, always carrying the same fixed message.
 */
package com.telsalia.smp.exception;

public class SmpInvalidLicenseException extends Exception {
	private static final long serialVersionUID = -3834572236776181537L;

	public SmpInvalidLicenseException() {
		super("Current license is invalid.");
	}
}
