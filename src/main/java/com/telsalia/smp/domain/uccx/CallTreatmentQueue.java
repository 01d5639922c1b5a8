/*
 * Holds a queue's call treatment as ten numbered prompt slots, each a QueuePromptBehavior. Lombok
 * supplies an all-arguments constructor in slot order, plus accessors, equals, hashCode and
 * toString, and the constructor and setters throw NullPointerException on a null slot.
 */
package com.telsalia.smp.domain.uccx;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@AllArgsConstructor
@Data
public class CallTreatmentQueue {
    @NonNull
    private QueuePromptBehavior queue_prompt_0;
    @NonNull
    private QueuePromptBehavior queue_prompt_1;
    @NonNull
    private QueuePromptBehavior queue_prompt_2;
    @NonNull
    private QueuePromptBehavior queue_prompt_3;
    @NonNull
    private QueuePromptBehavior queue_prompt_4;
    @NonNull
    private QueuePromptBehavior queue_prompt_5;
    @NonNull
    private QueuePromptBehavior queue_prompt_6;
    @NonNull
    private QueuePromptBehavior queue_prompt_7;
    @NonNull
    private QueuePromptBehavior queue_prompt_8;
    @NonNull
    private QueuePromptBehavior queue_prompt_9;

    /**
     * Calls QueuePromptBehavior.empty() once per slot, so no two slots share an instance and
     * changing one slot leaves the others alone.
     */
    public static CallTreatmentQueue empty() {
        return new CallTreatmentQueue(
            QueuePromptBehavior.empty(), QueuePromptBehavior.empty(),
            QueuePromptBehavior.empty(), QueuePromptBehavior.empty(),
            QueuePromptBehavior.empty(), QueuePromptBehavior.empty(),
            QueuePromptBehavior.empty(), QueuePromptBehavior.empty(),
            QueuePromptBehavior.empty(), QueuePromptBehavior.empty()
        );
    }
}
