/*
 * Lists two login domains, and toString returns each one's stored text.
 */
package com.telsalia.smp.domain.frontend;

public enum LoginDomains {
	
	SMP("SMP"),
	FINESSE("FINESSE");
	
	private final String value;
	
	private LoginDomains(String text) {
		this.value = text;
	}
	
	@Override
	public String toString() {
		return this.value;
	}
}
