/*
 * Extends Spring's simple request factory so that each HTTPS connection it opens checks host names
 * with the verifier given to the constructor. Plain HTTP connections are passed on unchanged.
 */
package com.telsalia.smp.web.config;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Puts the given hostname verifier on every HTTPS connection it opens.
 */
public class MySimpleClientHttpRequestFactory extends SimpleClientHttpRequestFactory {

    private final HostnameVerifier verifier;

    public MySimpleClientHttpRequestFactory(HostnameVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
        // Only HTTPS connections have a hostname verifier, so an http URL skips this step.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(verifier);
        }
        // The superclass still sets the timeouts and the request method after the verifier is in
        // place.
        super.prepareConnection(connection, httpMethod);
    }
}
