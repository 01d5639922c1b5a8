/*
 * Holds the sign-in request body: user id, clear password, and the login domain that checks them.
 */
package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LoginParams {

	protected String userId;
	protected String password;
	protected LoginDomains domain;

}
