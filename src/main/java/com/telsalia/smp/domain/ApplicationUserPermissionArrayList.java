package com.telsalia.smp.domain;

import java.util.ArrayList;

//
// Provides a class wrapper for a List of ApplicationUserPermission objects.
//
public class ApplicationUserPermissionArrayList extends ArrayList<ApplicationUserPermission> {

	/**
	 * Change this only to make old serialized lists incompatible.
	 */
	private static final long serialVersionUID = 1621065901134034256L;
	
}
