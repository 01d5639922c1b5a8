/*
 * Groups prompts for open, closed, emergency and notification cases; closed and emergency each
 * pair a prompt with a treatment action and number, and queuePrompts lists queue steps.
 */
package com.telsalia.smp.domain;

import com.telsalia.smp.domain.uccx.CallTreatmentActions;

import lombok.Data;

@Data
public class StandardPromptGroup {
    protected String openPrompt;
    protected String closedPrompt;
    protected CallTreatmentActions closedBehavior;
    protected String closedBehaviorNumber;
    protected String emergencyPrompt;
    protected CallTreatmentActions emergencyBehavior;
    protected String emergencyBehaviorNumber;
    protected String notificationPrompt;
    protected QueuePromptItem[] queuePrompts;
}
