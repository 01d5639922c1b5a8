package com.telsalia.smp.domain;

import com.telsalia.smp.domain.uccx.CallTreatmentActions;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

//
// This holds the different holiday prompts that will be listed for the schema
//
@Data
@AllArgsConstructor(onConstructor=@__(@ConstructorProperties({"openPrompt", "closedPrompt", "closedBehavior", "closedBehaviorNumber"})))
@NoArgsConstructor
public class HolidayPromptGroup {

    // The open prompt
    @NonNull
    protected String openPrompt;

    // The closed prompt
    @NonNull
    protected String closedPrompt;

    // The closed behavior
    @NonNull
    protected CallTreatmentActions closedBehavior;

    // If transferring, the number to transfer to
    @NonNull
    protected String closedBehaviorNumber;

}
