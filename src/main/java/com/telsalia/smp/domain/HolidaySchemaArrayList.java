package com.telsalia.smp.domain;

import java.util.ArrayList;

//
// Provides a class wrapper for a List of HolidaySchema objects.
//
public class HolidaySchemaArrayList extends ArrayList<HolidaySchema> {

	/**
	 * Change this only to make old serialized lists incompatible.
	 */
	private static final long serialVersionUID = -3055680066562615557L;
	
}
