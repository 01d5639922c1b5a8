package com.telsalia.smp.web.security;

import com.telsalia.smp.domain.User;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The user signed in for the current request, or null when nobody is.
 */
public final class CurrentUser {

	private CurrentUser() {}

	public static User get() {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth != null && auth.getPrincipal() instanceof User) {
			return (User) auth.getPrincipal();
		}
		return null;
	}

	public static boolean isAdmin() {
		User user = get();
		return user != null && user.isAdmin();
	}
}
