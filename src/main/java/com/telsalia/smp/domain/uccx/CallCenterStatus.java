/*
 * Enumerates call center states, each carrying a string that toString returns.
 */
package com.telsalia.smp.domain.uccx;

public enum CallCenterStatus {

    /**
     * UnknownOrInvalid is the status CallTreatment.empty uses.
     */
    UnknownOrInvalid("UnknownOrInvalid"),
    Open("Open"),
    Closed("Closed"),
    Holiday("Holiday"),
    Emergency("Emergency");

    private final String value;

    private CallCenterStatus(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
