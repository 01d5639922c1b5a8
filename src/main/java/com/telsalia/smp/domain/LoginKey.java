/*
 * Carries one RSA key as a label, modulus and exponent, filled from a public or private key spec
 * or directly from property-named arguments.
 */
package com.telsalia.smp.domain;

import java.beans.ConstructorProperties;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginKey {

	public String type;
	public BigInteger mod;
	public BigInteger exp;

	public LoginKey() {
		this.type = null;
		this.mod = null;
		this.exp = null;
	}
	
	public LoginKey(RSAPublicKeySpec rsaPublicKeySpec) {
		super();
		this.type = "RSA Public Key";
		this.mod = rsaPublicKeySpec.getModulus();
		this.exp = rsaPublicKeySpec.getPublicExponent();
	}
	
	public LoginKey(RSAPrivateKeySpec rsaPrivateKeySpec) {
		super();
		// The private exponent goes into exp, so only type tells this apart from a public key.
		this.type = "RSA Private Key";
		this.mod = rsaPrivateKeySpec.getModulus();
		this.exp = rsaPrivateKeySpec.getPrivateExponent();
	}
	
	/**
	 * Lets Jackson bind type, mod and exp from JSON through this constructor.
	 */
	@ConstructorProperties({ "type", "mod", "exp" })
	public LoginKey(String type, BigInteger mod, BigInteger exp) {
		super();
		this.type = type;
		this.mod = mod;
		this.exp = exp;
	}
	
}
