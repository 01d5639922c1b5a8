/*
 * Lists the eight stages of a recording session. Each constant's text matches its name, so
 * toString returns the same string as name().
 */
package com.telsalia.smp.domain.uccx;

public enum RecordingStatus {
    Calling("Calling"),
    Recording("Recording"),
    UserCancelled("UserCancelled"),
    SystemCancelled("SystemCancelled"),
    Reviewing("Reviewing"),
    Saving("Saving"),
    MainMenu("MainMenu"),
    Completed("Completed");

    private final String value;

    private RecordingStatus(String text) {
        this.value = text;
    }

    @Override
    public String toString() {
        return value;
    }
}
