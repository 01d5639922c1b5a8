/*
 * Maps a UCCX application to the MongoDB UccxApplications collection, with unique indexes on its
 * name and trigger. It links a holiday schema and location or group tags by reference, and holds
 * opening hours per weekday and standard prompts per locale.
 */
package com.telsalia.smp.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@NoArgsConstructor
@RequiredArgsConstructor
@Document(collection = "UccxApplications")
public class UccxApplication
{
	@Id
	protected String id;
	
	@NonNull
	@Indexed(unique = true)
	protected String name;
    
    @NonNull
    @Indexed(unique = true)
    protected String trigger;
    
    @NonNull
    @JsonProperty("isEmergencyClosed")
    protected boolean isEmergencyClosed;
    
    @DBRef
    private HolidaySchema holidaySchema;

	/**
	 * Stored as references; JSON input always becomes a HashSet, collapsing equal tags.
	 */
	@DBRef
	@NonNull
	@JsonDeserialize(as = HashSet.class)
	private Set<LocationOrGroupTag> tags;

	/**
	 * Keyed by weekday; a day with no entry simply has no hours.
	 */
	@NonNull
	@JsonDeserialize(as = HashMap.class)
	private Map<DayOfWeek, OpenCloseHours> openCloseHours;
	
	@NonNull
	@JsonDeserialize(as = HashMap.class)
	private Map<Locale, StandardPromptGroup> standardPrompts;
}
