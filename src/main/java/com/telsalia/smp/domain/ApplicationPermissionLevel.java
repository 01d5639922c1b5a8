package com.telsalia.smp.domain;

//
// The different permission levels that can be set for each user
//
public enum ApplicationPermissionLevel {

	/**
	 * Stored by constant name, so renaming a constant breaks saved permissions.
	 */
	Read,
	Edit,
	None
	
}
