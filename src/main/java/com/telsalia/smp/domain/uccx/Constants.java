/*
 * Holds the literal "NULL" that QueuePromptBehavior stores for empty prompts.
 */
package com.telsalia.smp.domain.uccx;

public class Constants {
    public static final String EMPTY_STRING = "NULL";
}
