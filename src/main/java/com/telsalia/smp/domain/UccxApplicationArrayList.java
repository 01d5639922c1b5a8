/*
 * Named list type whose generic superclass keeps UccxApplication visible at runtime.
 */
package com.telsalia.smp.domain;

import java.util.ArrayList;

public class UccxApplicationArrayList extends ArrayList<UccxApplication>
{
	private static final long serialVersionUID = -7420558333747200625L;
}
