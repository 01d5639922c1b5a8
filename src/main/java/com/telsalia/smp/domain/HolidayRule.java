package com.telsalia.smp.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.telsalia.smp.web.config.fasterxml.JsonDeserializerLocalDate;
import com.telsalia.smp.web.config.fasterxml.JsonSerializerLocalDate;

import java.beans.ConstructorProperties;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.lang.UsesJava8;

//
// A holiday rule stored in the HolidayRules collection
//
@Document(collection = "HolidayRules")
@lombok.Data
@UsesJava8
@RequiredArgsConstructor(onConstructor=@__(@ConstructorProperties({"name", "openCloseHours", "rule", "dtstart", "holidayPrompts"})))
@NoArgsConstructor
public class HolidayRule {

    // The unique identifier for this object
    @Id
    private String id;

    // The unique name of this holiday rule
    @Indexed(unique = true)
    @NonNull
    private String name;

    // The hours in which this holiday rule will be open and closed
    @NonNull
    private OpenCloseHours openCloseHours;

    // The RRULE for specifying how frequently this rule repeats
    @NonNull
    private String rule;

    // Whether this rule is recurring
    @JsonProperty("isRecurring")
    private boolean isRecurring;

    // Whether this rule is advanced
    @JsonProperty("isAdvanced")
    private boolean isAdvanced;

    // Whether this rule is quarterly
    @JsonProperty("isQuarterly")
    private boolean isQuarterly;

    // Uses the project's own LocalDate serializer and deserializer, so the JSON date format comes
    // from those classes; null is rejected by Lombok's checks.
    @JsonSerialize(using = JsonSerializerLocalDate.class)
    @JsonDeserialize(using = JsonDeserializerLocalDate.class)
    @NonNull
    private LocalDate dtstart;

    // Jackson builds a HashMap here, turning each JSON object key into a Locale. Null is rejected
    // by the generated constructor and setter.
    @NonNull
    @JsonDeserialize(as = HashMap.class)
    private Map<Locale, HolidayPromptGroup> holidayPrompts;

}
