/*
 * Holds an error code and message; Lombok generates accessors, equality and both constructors.
 */
package com.telsalia.smp.exception;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SmpError {

	@NonNull
	protected String error;
	@NonNull
	protected String message;
}
