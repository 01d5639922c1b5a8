/*
 * Wraps a BCrypt hash; fromClear salts each call afresh, so the same password hashes to a
 * different string every time, and each string still verifies.
 */
package com.telsalia.smp.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.security.crypto.bcrypt.BCrypt;

//
// A one-way (BCrypt) hash of a password
//
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HashedPassword {

	private String hash;

	public static HashedPassword fromClear(String clearPassword) {
		return new HashedPassword(BCrypt.hashpw(clearPassword, BCrypt.gensalt()));
	}

}
