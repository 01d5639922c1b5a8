/*
 * Audit actions whose toString gives a past-tense label, so Create prints as Created.
 */
package com.telsalia.smp.domain;

public enum AuditTrailActions {

	Create("Created"),
	Update("Updated"),
	Delete("Deleted");
	
	private final String value;
	
	AuditTrailActions(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
}
