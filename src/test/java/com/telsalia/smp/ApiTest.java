/*
 * Base class for HTTP tests. Before each test it signs in the admin account, then sends requests
 * to the service on a random port through TestRestTemplate, with a JSON content type and an
 * optional bearer token. Subclasses use user() to create accounts and token() to sign them in.
 */
package com.telsalia.smp;

import com.telsalia.smp.dao.UserRepository;
import com.telsalia.smp.domain.HashedPassword;
import com.telsalia.smp.domain.User;

import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;

// Calls the running service over HTTP, as its users do; the stand-ins must be running
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTest {

	@Autowired
	protected TestRestTemplate http;

	@Autowired
	protected UserRepository users;

	protected String admin;

	@Before
	public void signInAsAdmin() {
		// Runs before every test, so each test starts with a fresh admin token.
		admin = token("admin", "changeme", "SMP");
	}

	protected String get(String path) {
		return call(HttpMethod.GET, path, admin, null, String.class).getBody();
	}

	protected ResponseEntity<Map> login(String userId, String password, String domain) {
		// Builds the LoginParams JSON by hand; domain must be a LoginDomains constant name such as
		// SMP or FINESSE.
		String body = "{\"userId\":\"" + userId + "\",\"password\":\"" + password + "\",\"domain\":\"" + domain + "\"}";
		return call(HttpMethod.POST, "/api/login", null, body, Map.class);
	}

	protected String token(String userId, String password, String domain) {
		// Reads the token field from the JwtToken JSON that login returns.
		return (String) login(userId, password, domain).getBody().get("token");
	}

	// A user stored with the given password hash (null for none), made once
	protected User user(String userId, boolean isAdmin, String password) {
		// An existing user comes back unchanged, so a second call with another password or admin
		// flag has no effect.
		User user = users.findOneByUserId(userId);
		return user != null ? user
				: users.insert(new User(null, userId, isAdmin, password == null ? null : HashedPassword.fromClear(password)));
	}

	/**
	 * TestRestTemplate returns 4xx and 5xx responses instead of throwing, so tests can assert on
	 * the status code.
	 */
	protected <T> ResponseEntity<T> call(HttpMethod method, String path, String token, Object body, Class<T> type) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", "application/json");
		// A null token sends no Authorization header, which is how login itself is called.
		if (token != null) {
			headers.set("Authorization", "Bearer " + token);
		}
		return http.exchange(path, method, new HttpEntity<>(body, headers), type);
	}
}
