/*
 * Named list type whose generic superclass keeps User visible at runtime.
 */
package com.telsalia.smp.domain;

import java.util.ArrayList;

public class UserArrayList extends ArrayList<User>
{
	private static final long serialVersionUID = 1199670256234303698L;
}
