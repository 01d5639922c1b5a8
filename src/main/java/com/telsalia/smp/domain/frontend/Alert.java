/*
 * Carries one message to the frontend; Lombok refuses a null message.
 */
package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class Alert {

	@NonNull protected String message;

}
