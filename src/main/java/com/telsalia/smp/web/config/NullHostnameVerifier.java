/*
 * Delegates each HTTPS hostname check to the default verifier that HttpsURLConnection held when
 * this object was created.
 */
package com.telsalia.smp.web.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that defers to the platform's default hostname verifier.
 */
public class NullHostnameVerifier implements HostnameVerifier {

    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Returns false when there is no default or when it is itself one of these, which stops a
        // chain of these verifiers delegating to one another.
        if (platformVerifier == null || platformVerifier instanceof NullHostnameVerifier) {
            return false;
        }
        return platformVerifier.verify(hostname, session);
    }
}
