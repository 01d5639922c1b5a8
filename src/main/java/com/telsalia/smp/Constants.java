package com.telsalia.smp;

//
// Contains constants definitions for the entire application
//
public final class Constants {

	/**
	 * Only applies when a Spring profile with exactly this name is active.
	 */
	public static final String SPRING_PROFILE_DEVELOPMENT = "dev";
    public static final String SPRING_PROFILE_PRODUCTION = "prod";
    
    //
    // The algorithm used to perform RSA encryption/decryption
    //
    public static final String RSA_ALGORITHM = "RSA";

    //
    // Prevents this class from being instantiated
    //
    private Constants() {}		
	
	
}
