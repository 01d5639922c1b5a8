/*
 * Stores a hostname and port in bean form and converts them to an InetSocketAddress on demand.
 */
package com.telsalia.smp.domain;

import java.beans.ConstructorProperties;
import java.net.InetSocketAddress;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class SmpInetSocketAddress {
	@NonNull private String hostname;
	@NonNull private Integer port;
	
	/**
	 * Resolves the hostname on each call; a port outside 0 to 65535 throws
	 * IllegalArgumentException.
	 */
	public InetSocketAddress toInetSocketAddress() {
		return new InetSocketAddress(hostname, port);
	}

    @ConstructorProperties({"hostname", "port"})
    public SmpInetSocketAddress(@NonNull String hostname, @NonNull Integer port){
        this.hostname = hostname;
        this.port = port;
    }	
}
