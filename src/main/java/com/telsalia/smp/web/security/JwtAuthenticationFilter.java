/*
 * Runs once per request, before Spring's username/password filter, and turns a bearer token into
 * an authenticated security context. TokenService yields the userId, and UserRepository yields the
 * current User, which becomes the principal that CurrentUser reads. Roles come from the stored
 * admin flag at request time, not from the token.
 */
package com.telsalia.smp.web.security;

import com.telsalia.smp.dao.UserRepository;
import com.telsalia.smp.domain.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Signs in the user named by a valid "Authorization: Bearer" token: ROLE_USER, and ROLE_ADMIN as
 * well for admins. Without a valid token the request stays anonymous.
 */
public class JwtAuthenticationFilter extends OncePerRequestFilter {

	private final TokenService tokens;
	private final UserRepository users;

	public JwtAuthenticationFilter(TokenService tokens, UserRepository users) {
		this.tokens = tokens;
		this.users = users;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		if (header != null && header.startsWith("Bearer ")) {
			// substring(7) drops the seven characters of "Bearer "; userIdOf gives null for a
			// malformed token or one signed with another key.
			String userId = tokens.userIdOf(header.substring(7).trim());
			// A token whose user no longer exists leaves the request anonymous, like a bad token.
			User user = (userId == null) ? null : users.findOneByUserId(userId);
			if (user != null) {
				List<GrantedAuthority> roles = new ArrayList<>();
				roles.add(new SimpleGrantedAuthority("ROLE_USER"));
				if (user.isAdmin()) {
					roles.add(new SimpleGrantedAuthority("ROLE_ADMIN"));
				}
				// Credentials are null because the token was already checked; the User object
				// itself is the principal.
				SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, null, roles));
			}
		}
		// The chain always continues; SecurityConfig's rules decide whether an anonymous request
		// is turned away.
		chain.doFilter(request, response);
	}
}
