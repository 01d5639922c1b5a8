/*
 * Carries one flag that says whether LDAP is enabled, with accessors and constructors generated by
 * Lombok.
 */
package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LdapStatus {
	
	@NonNull protected boolean enabled;

}
