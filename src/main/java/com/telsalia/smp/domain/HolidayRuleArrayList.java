package com.telsalia.smp.domain;

import java.util.ArrayList;

//
// Provides a class wrapper for a List of HolidayRule objects.
//
public class HolidayRuleArrayList extends ArrayList<HolidayRule> {

	/**
	 * Change this only to make old serialized lists incompatible.
	 */
	private static final long serialVersionUID = -505059627292901573L;
	
}
