package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The String constructor also binds the licenseKey request parameter.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LicenseKey {

	protected String key;

}
