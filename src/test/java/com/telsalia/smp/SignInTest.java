/*
 * Checks sign-in through ApiTest's login and token helpers, and the refusals for bad credentials,
 * bad tokens and missing admin rights. One local user has a stored password, while bmartin and
 * agent1002 are registered with none. Per the test name, their passwords are checked against the
 * directory and against Finesse, selected by the third login argument. A token's use is proved by
 * a call that needs authentication. The admin endpoint for creating users answers 403 to a plain
 * user's token and 201 to the admin token.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

public class SignInTest extends ApiTest {

	@Test
	public void signsInByStoredHashLdapAndFinesse() {
		// The users are made non-admin, and only the local one has a stored password.
		user("signin-local", false, "Local-Pass1");
		user("bmartin", false, null);
		user("agent1002", false, null);
		for (String[] way : new String[][] { { "signin-local", "Local-Pass1", "SMP" }, { "bmartin", "Bob-Pass1", "SMP" },
				{ "agent1002", "Agent-Pass2", "FINESSE" } }) {
			String token = token(way[0], way[1], way[2]);
			// The user id is the assertion message, so a failure names which way of signing in
			// broke.
			assertEquals(way[0], HttpStatus.OK, call(HttpMethod.GET, "/api/holiday_schemas", token, null, String.class).getStatusCode());
		}
	}

	@Test
	public void refusesWrongPasswordsAndUnknownUsers() {
		user("bmartin", false, null);
		user("agent1002", false, null);
		assertEquals(HttpStatus.UNAUTHORIZED, login("admin", "wrong", "SMP").getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED, login("bmartin", "wrong", "SMP").getStatusCode());
		// An empty password is refused for a user who has no stored password.
		assertEquals(HttpStatus.UNAUTHORIZED, login("bmartin", "", "SMP").getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED, login("agent1002", "wrong", "FINESSE").getStatusCode());
		// a Finesse agent who is not a user here
		users.removeByUserId("agent1001");
		assertEquals(HttpStatus.UNAUTHORIZED, login("agent1001", "Agent-Pass1", "FINESSE").getStatusCode());
		// An unknown user is refused with no body at all.
		assertNull(login("nobody", "x", "SMP").getBody());
	}

	@Test
	public void refusesCallsWithoutAValidToken() {
		assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/users", null, null, String.class).getStatusCode());
		// A malformed token is refused with 401, the same as no token.
		assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/users", "not.a.token", null, String.class).getStatusCode());
	}

	@Test
	public void refusesAPlainUserOnAnAdminEndpoint() {
		user("signin-local", false, "Local-Pass1");
		String token = token("signin-local", "Local-Pass1", "SMP");
		// The plain user is signed in, but only admins may create users, so the answer is 403 and
		// not 401.
		assertEquals(HttpStatus.FORBIDDEN,
				call(HttpMethod.POST, "/api/users/c/local", token, "{\"userId\":\"signin-other\"}", String.class).getStatusCode());
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "/api/users/c/local", admin,
				"{\"userId\":\"signin-" + System.nanoTime() + "\"}", String.class).getStatusCode());
	}
}
