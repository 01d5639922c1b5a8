/*
 * Object types for audit entries; toString returns the display label, so HolidayRule prints as
 * Holiday Rule with a space.
 */
package com.telsalia.smp.domain;

public enum AuditTrailObjectTypes {
	
	HolidayRule("Holiday Rule"),
	HolidaySchema("Holiday Schema"),
	User("User"),
	Application("Application"),
	Tag("Tag");
	
	private final String value;
	
	AuditTrailObjectTypes(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
}
