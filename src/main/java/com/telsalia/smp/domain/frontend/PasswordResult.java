/*
 * Reports whether a password was accepted, along with an error text, as a Lombok data object.
 */
package com.telsalia.smp.domain.frontend;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PasswordResult {

	/**
	 * Lombok derives isAccepted() and setAccepted() from this name, and the annotation keeps the
	 * JSON key as isAccepted.
	 */
	@NonNull
	@JsonProperty("isAccepted")
	protected boolean isAccepted;
	
	@NonNull protected String error;
	
}
