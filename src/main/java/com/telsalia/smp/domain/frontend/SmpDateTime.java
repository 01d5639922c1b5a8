/*
 * Wraps one Instant, which Jackson writes through JsonSerializerInstant instead of its default
 * form.
 */
package com.telsalia.smp.domain.frontend;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.telsalia.smp.web.config.fasterxml.JsonSerializerInstant;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SmpDateTime {
	
	/**
	 * Only the all-args constructor exists, so each instance is built with its instant, and null
	 * is not rejected.
	 */
	@JsonSerialize(using = JsonSerializerInstant.class)
	protected Instant instant;
}
