/*
 * Checked exception naming a config property, its rejected value and a reason, all combined into
 * one message.
 */
package com.telsalia.smp.exception;

public class SmpInvalidConfigPropertyException extends Exception {

	private static final long serialVersionUID = 6359534670834955652L;
	private String configName;
	private Object configValue;

	public SmpInvalidConfigPropertyException(String configName, Object configValue, String message) {
		super(message);
		this.configName = configName;
		this.configValue = configValue;
	}

	@Override
	public String getMessage() {
		// For name port, value 0 and message "Must be positive." this returns "SMP config property
		// port, value='0' is invalid. Must be positive."; a null value prints as null.
		StringBuilder sb = new StringBuilder();
		sb.append("SMP config property ");
		sb.append(this.configName);
		sb.append(", value='");
		sb.append(this.configValue);
		sb.append("' is invalid. ");
		sb.append(super.getMessage());
		return sb.toString();
	}
}
