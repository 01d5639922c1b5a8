/*
 * Gives a concrete ArrayList of FinesseUser a name of its own and adds no behaviour.
 */
package com.telsalia.smp.domain.finesse;

import java.util.ArrayList;

public class FinesseUserArrayList extends ArrayList<FinesseUser> {
    private static final long serialVersionUID = -8906180307733496130L;
}
