package com.telsalia.smp.exception;

/**
 * The message names the action that the current user may not take.
 */
public class SmpNotAuthorizedException extends Exception {

	private static final long serialVersionUID = -2381906413617227416L;

	public SmpNotAuthorizedException(String action) {
		super(action);
	}
}
