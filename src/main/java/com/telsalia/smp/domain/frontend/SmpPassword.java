/*
 * Wraps one clear password from the frontend; Lombok refuses null in the constructor and setter.
 */
package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SmpPassword {

	@NonNull protected String password;

}
