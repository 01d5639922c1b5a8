/*
 * Declares a single getter that returns a user id string.
 */
package com.telsalia.smp.domain;

public interface IUserPermissions {

	public String getUserId();
	
}
