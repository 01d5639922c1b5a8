/*
 * Carries one validity flag. Lombok drops the is prefix and generates isValid() and setValid().
 */
package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LicenseValidity {

	@NonNull protected boolean isValid;
}
