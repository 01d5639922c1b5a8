/*
 * Bundles three strings, locale, prompt name and number to call, and Lombok's setters and all-args
 * constructor null-check each one.
 */
package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class StartRecordingParams {

	@NonNull protected String locale;
	@NonNull protected String promptName;
	@NonNull protected String numberToCall;
	
}
