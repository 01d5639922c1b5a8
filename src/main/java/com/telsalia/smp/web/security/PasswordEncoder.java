package com.telsalia.smp.web.security;

import com.telsalia.smp.domain.HashedPassword;

import org.springframework.security.crypto.bcrypt.BCrypt;

/**
 * Checks a clear password against a stored HashedPassword.
 */
public final class PasswordEncoder {

	private PasswordEncoder() {}

	/**
	 * False when there is no stored hash, or the password does not match it.
	 */
	public static boolean matches(String clearPassword, HashedPassword hashedPassword) {
		if (clearPassword == null || hashedPassword == null || hashedPassword.getHash() == null || hashedPassword.getHash().isEmpty()) {
			return false;
		}
		return BCrypt.checkpw(clearPassword, hashedPassword.getHash());
	}
}
