/*
 * Concrete ArrayList of LocationOrGroupTag; the fixed serialVersionUID keeps serialized forms
 * compatible.
 */
package com.telsalia.smp.domain;

import java.util.ArrayList;

public class LocationOrGroupTagArrayList extends ArrayList<LocationOrGroupTag>{
    private static final long serialVersionUID = 7481349498749492971L;
}
