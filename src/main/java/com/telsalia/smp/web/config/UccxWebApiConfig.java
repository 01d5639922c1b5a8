/*
 * Serves as a Spring-managed RestTemplate for one remote admin API, with connection settings
 * injected from the uccx.* properties. The base address is put together once after injection.
 * getPromptByName then builds a Basic authorization header from the configured credentials and
 * downloads a prompt as raw bytes. getBaseUri exposes the same base so other code can build URLs
 * against it.
 */
package com.telsalia.smp.web.config;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

@Configuration
public class UccxWebApiConfig extends RestTemplate {

    @Value("${uccx.url}")
    protected String url;

    @Value("${uccx.port}")
    protected Integer port;

    @Value("${uccx.timeout}")
    protected Integer timeout;

    @Value("${uccx.username}")
    protected String username;

    @Value("${uccx.password}")
    protected String password;

    protected String baseUri = "";

    @PostConstruct
    protected void postConstruct() {
        // Runs after the @Value fields are filled, so baseUri is empty until then; a url of U and
        // a port of 8443 give U:8443, with no slash added.
        this.baseUri = this.url + ":" + this.port;
    }

    private HttpHeaders basicHeaderAuth() {
        // A new header set is built on each call, so a caller can add Accept or other headers to
        // it without affecting later requests.
        String plainCreds = this.username + ":" + this.password;
        byte[] plainCredsBytes = plainCreds.getBytes();
        byte[] base64CredsBytes = Base64.encodeBase64(plainCredsBytes);
        String base64Creds = new String(base64CredsBytes);

        HttpHeaders headers = new HttpHeaders();
        headers.add("Authorization", "Basic " + base64Creds);
        return headers;
    }

    public ResponseEntity<byte[]> getPromptByName(String locale, String name) {
        HttpHeaders headers = basicHeaderAuth();
        headers.setAccept(Arrays.asList(MediaType.APPLICATION_OCTET_STREAM));
        HttpEntity<String> request = new HttpEntity<>(headers);
        // This local url shadows the field; locale and name are appended as given, so en_US and
        // greeting.wav give baseUri/adminapi/prompt/download/en_US/greeting.wav.
        String url = baseUri + "/adminapi/prompt/download/" + locale + "/" + name;
        return exchange(url, HttpMethod.GET, request, byte[].class);
    }

    public String getBaseUri() {
        return baseUri;
    }
}
