/*
 * RestTemplate registered as a Spring configuration bean for calls to a Finesse server. After
 * injection, postConstruct checks each finesse.* property in turn, throwing
 * SmpInvalidConfigPropertyException at the first bad one. It then builds the base URL and installs
 * a request factory with a hostname verifier and timeouts. callGet sends GET requests relative to
 * that base URL, and the getters hand out the read-only admin credentials.
 */
package com.telsalia.smp.web.config;

import com.telsalia.smp.exception.SmpInvalidConfigPropertyException;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

@Configuration
public class FinesseRestTemplate extends RestTemplate {

	@Value("${finesse.url}")
	private String finesseUrl;

	@Value("${finesse.port}")
	private Integer finessePort;

	@Value("${finesse.timeout}")
	private Integer finesseTimeout;

	@Value("${finesse.readOnlyAdmin.username}")
	private String finesseAdminUsername;

	@Value("${finesse.readOnlyAdmin.password}")
	private String finesseAdminPassword;

	private String finesseFullUrl = "";

	@PostConstruct
	protected void postConstruct() throws SmpInvalidConfigPropertyException {

		if (null == finesseUrl || finesseUrl.isEmpty()) {
			throw new SmpInvalidConfigPropertyException("${finesse.url}", finesseUrl, "Must have non-empty value.");
		}

		if (!finesseUrl.startsWith("http://") && !finesseUrl.startsWith("https://")) {
			throw new SmpInvalidConfigPropertyException("${finesse.url}", finesseUrl, "Must start with either 'http://' or 'https://'.");
		}

		// Accepted ports are 1024 to 65535, so a configured value such as 443 is rejected here.
		if (null == finessePort || finessePort < 1024 || finessePort > 65535) {
			throw new SmpInvalidConfigPropertyException("${finesse.port}", finessePort, "Must be valid port value.");
		}

		// The same value is later used for both the read and the connect timeout.
		if (null == finesseTimeout || finesseTimeout < 0 || finesseTimeout > 10000) {
			throw new SmpInvalidConfigPropertyException("${finesse.timeout}", finesseTimeout, "Must have non-empty value between 0 and 10000 (10 seconds)");
		}

		if (null == finesseAdminUsername || finesseAdminUsername.isEmpty()) {
			throw new SmpInvalidConfigPropertyException("${finesse.readOnlyAdmin.username}", finesseAdminUsername, "Must have non-empty value.");
		}

		if (null == finesseAdminPassword || finesseAdminPassword.isEmpty()) {
			throw new SmpInvalidConfigPropertyException("${finesse.readOnlyAdmin.password}", finesseAdminPassword, "Must have non-empty value.");
		}

		finesseFullUrl = finesseUrl + ":" + Integer.toString(finessePort) + "/";

		MySimpleClientHttpRequestFactory factory = new MySimpleClientHttpRequestFactory(new NullHostnameVerifier());
		factory.setReadTimeout(finesseTimeout);
		factory.setConnectTimeout(finesseTimeout);
		super.setRequestFactory(factory);

	}

	/**
	 * Before postConstruct has run the base is empty; uriVariables fill {placeholders} in the
	 * appended path as RestTemplate.exchange does.
	 */
	public <T> ResponseEntity<T> callGet(String appendUrl, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables) {
		return exchange(finesseFullUrl + appendUrl, HttpMethod.GET, requestEntity, responseType, uriVariables);
	}

	public String getFinesseAdminUsername() {
		return finesseAdminUsername;
	}

	public String getFinesseAdminPassword() {
		return finesseAdminPassword;
	}
}
