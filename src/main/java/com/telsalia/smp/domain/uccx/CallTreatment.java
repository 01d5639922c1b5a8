/*
 * Carries a call's treatment: status, trigger, locale, two prompt ids, behavior and queue.
 */
package com.telsalia.smp.domain.uccx;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Call treatment, marshalled as the treatment_response XML element.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@XmlRootElement(name = "treatment_response")
public class CallTreatment {

    /**
     * Setters and the all-args constructor reject null here and in every field below.
     */
    @NonNull
    private CallCenterStatus status;

    @NonNull
    private String trigger;

    @NonNull
    private String locale;

    @NonNull
    private String status_prompt_id;

    @NonNull
    private String notification_prompt_id;

    @NonNull
    private CallTreatmentBehavior behavior;

    @NonNull
    private CallTreatmentQueue queue;

    /**
     * Builds a placeholder treatment with status UnknownOrInvalid, every string field set to
     * "NULL", and the empty behavior and queue, so no field is null.
     */
    public static CallTreatment empty() {
        return new CallTreatment(CallCenterStatus.UnknownOrInvalid, "NULL", "NULL", "NULL", "NULL", CallTreatmentBehavior.empty(), CallTreatmentQueue.empty());
    }

}
