/*
 * Holds one opening window as open and close times plus a closed-all-day flag, with both times
 * passed through the custom LocalTime JSON serializer and deserializer.
 */
package com.telsalia.smp.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.telsalia.smp.web.config.fasterxml.JsonDeserializerLocalTime;
import com.telsalia.smp.web.config.fasterxml.JsonSerializerLocalTime;

import java.beans.ConstructorProperties;
import java.time.LocalTime;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class OpenCloseHours {
	
	@JsonSerialize(using = JsonSerializerLocalTime.class)
	@JsonDeserialize(using = JsonDeserializerLocalTime.class)
	@NonNull protected LocalTime open;
	
	@JsonSerialize(using = JsonSerializerLocalTime.class)
	@JsonDeserialize(using = JsonDeserializerLocalTime.class)
	@NonNull protected LocalTime close;
	
	/**
	 * Pins the JSON name, since Lombok names this boolean's accessors isClosedAllDay and
	 * setClosedAllDay, which Jackson would map to closedAllDay.
	 */
	@JsonProperty("isClosedAllDay")
	@NonNull private boolean isClosedAllDay;

	/**
	 * Lombok's parameter checks throw NullPointerException when open or close is null.
	 */
	@ConstructorProperties({"open", "close", "isClosedAllDay"})
	public OpenCloseHours(@NonNull LocalTime open, @NonNull LocalTime close, @NonNull boolean isClosedAllDay) {
		this.open = open;
		this.close = close;
		this.isClosedAllDay = isClosedAllDay;
	}

}
