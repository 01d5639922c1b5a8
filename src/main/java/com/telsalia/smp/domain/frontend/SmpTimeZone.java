/*
 * Wraps a TimeZone so that Jackson writes it through JsonSerializerTimeZone.
 */
package com.telsalia.smp.domain.frontend;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.telsalia.smp.web.config.fasterxml.JsonSerializerTimeZone;

import java.util.TimeZone;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SmpTimeZone {

	/**
	 * Lombok rejects null in the setter and the all-args constructor, but the no-args constructor
	 * leaves the field null.
	 */
	@NonNull
	@JsonSerialize(using = JsonSerializerTimeZone.class)
	protected TimeZone timezone;
	
}
