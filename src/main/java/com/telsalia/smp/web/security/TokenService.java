package com.telsalia.smp.web.security;

import com.telsalia.smp.domain.JwtToken;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.SecureRandom;

import org.springframework.stereotype.Component;

/**
 * Issues and reads the signed tokens that name a signed-in user. The signing key is made at
 * start, so tokens last until the service restarts.
 */
@Component
public class TokenService {

	private final byte[] key = new byte[32];

	public TokenService() {
		new SecureRandom().nextBytes(key);
	}

	public JwtToken create(String userId) {
		return new JwtToken(Jwts.builder().setSubject(userId).signWith(SignatureAlgorithm.HS256, key).compact());
	}

	/**
	 * The userId the token names, or null when it is not a valid token of this service.
	 */
	public String userIdOf(String token) {
		try {
			return Jwts.parser().setSigningKey(key).parseClaimsJws(token).getBody().getSubject();
		} catch (JwtException | IllegalArgumentException e) {
			return null;
		}
	}
}
