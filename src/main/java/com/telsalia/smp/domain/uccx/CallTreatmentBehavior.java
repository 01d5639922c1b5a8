/*
 * Pairs a call action with the number used to forward the call or reach voicemail.
 */
package com.telsalia.smp.domain.uccx;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

import org.springframework.beans.factory.annotation.Value;

@Data
@AllArgsConstructor
public class CallTreatmentBehavior {

    @NonNull
    private CallTreatmentActions action;

    @Value("NULL")
    @NonNull
    private String forward_or_voicemail_number;

    /**
     * Replaces Lombok's setter: an empty number is stored as "NULL" and null is rejected, but the
     * constructor does not apply this mapping.
     */
    public void setForward_or_voicemail_number(@NonNull String forward_or_voicemail_number) {
        this.forward_or_voicemail_number = forward_or_voicemail_number.isEmpty() ? "NULL" : forward_or_voicemail_number;
    }

    /**
     * Default with action Unknown and number "NULL".
     */
    public static CallTreatmentBehavior empty() {
        return new CallTreatmentBehavior(CallTreatmentActions.Unknown, "NULL");
    }

}
