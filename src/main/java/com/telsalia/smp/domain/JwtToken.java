package com.telsalia.smp.domain;

//
// Stores the token used to access the REST API.
//
public class JwtToken {

	//
	// The actual JWT token
	//
	protected final String token;
	
	/**
	 * The token is stored as given; null is not rejected.
	 */
	public JwtToken(String token) {
		
		this.token = token;
	}
	
	public String getToken() {
		return this.token;
	}
	
}
