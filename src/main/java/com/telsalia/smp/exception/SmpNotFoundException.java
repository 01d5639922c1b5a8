/*
 * Checked exception recording which value was looked up and in which context, from which the
 * message is built.
 */
package com.telsalia.smp.exception;

public class SmpNotFoundException extends Exception {
	protected String value;
	protected String context;

	private static final long serialVersionUID = 8343546854007630645L;

	public SmpNotFoundException(String value, String context) {
		super();
		this.value = value;
		this.context = context;
	}

	public SmpNotFoundException(String value, String context, Throwable cause) {
		super(cause);
		this.value = value;
		this.context = context;
	}

	@Override
	public String getMessage() {
		// The message ignores any cause and is built only from the two fields, so ("id",
		// "applications") gives "Value id not found for context applications".
		StringBuilder sb = new StringBuilder();
		sb.append("Value ");
		sb.append(this.value);
		sb.append(" not found for context ");
		sb.append(this.context);
		return sb.toString();
	}

}
