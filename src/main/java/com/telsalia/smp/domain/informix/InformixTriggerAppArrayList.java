/*
 * Typed list of InformixTriggerApp pairs, with no behavior beyond ArrayList.
 */
package com.telsalia.smp.domain.informix;

import java.util.ArrayList;

public class InformixTriggerAppArrayList extends ArrayList<InformixTriggerApp> {

    private static final long serialVersionUID = -4050529820281451299L;

}
