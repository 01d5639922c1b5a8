/*
 * Typed list of InformixPrompt values, adding nothing beyond ArrayList's behavior.
 */
package com.telsalia.smp.domain.informix;

import java.util.ArrayList;

public class InformixPromptArrayList extends ArrayList<InformixPrompt> {

    private static final long serialVersionUID = -4011569409189318179L;

}
