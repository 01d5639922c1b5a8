/*
 * Manages users through the admin API and as the users themselves, signed in with their own token.
 * A local user is created with the password "changeme" and addressed by its stored id under
 * /api/users/rud. It is updated, given a password reset and deleted, and its sign-in stops working
 * after the delete. Self-service password changes are checked against the strength rule and
 * refused for directory users. The directory tests check, search and list LDAP users, and confirm
 * that the facade uses the injected LdapTemplate.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telsalia.smp.logic.UserDataFacade;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.ldap.core.LdapTemplate;

// Users and the directory, as an admin and as the users themselves
public class UsersTest extends ApiTest {

	@Autowired
	UserDataFacade userFacade;

	@Autowired
	LdapTemplate ldapTemplate;

	@Test
	public void createsReadsUpdatesResetsAndDeletesAUser() {
		String userId = "user-" + System.nanoTime();
		// A new local user starts with the password "changeme", which the later logins rely on.
		Map created = call(HttpMethod.POST, "/api/users/c/local", admin, "{\"userId\":\"" + userId + "\"}", Map.class).getBody();
		// The rud path uses the stored id returned by the create, not the userId.
		String path = "/api/users/rud/" + created.get("id");
		assertEquals(userId, call(HttpMethod.GET, path, admin, null, Map.class).getBody().get("userId"));
		assertTrue(call(HttpMethod.GET, "/api/users", admin, null, String.class).getBody().contains(userId));

		String update = "{\"id\":\"" + created.get("id") + "\",\"userId\":\"" + userId + "\",\"isAdmin\":true}";
		assertEquals(true, call(HttpMethod.PUT, path, admin, update, Map.class).getBody().get("isAdmin"));
		// An id in the path that differs from the id in the body is refused with 422.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, call(HttpMethod.PUT, "/api/users/rud/other", admin, update, String.class).getStatusCode());
		// the update keeps the password
		assertEquals(HttpStatus.OK, login(userId, "changeme", "SMP").getStatusCode());

		// The reset answers isAccepted true, and the user is deleted right after.
		assertEquals(true, call(HttpMethod.POST, path + "/resetPassword", admin, null, Map.class).getBody().get("isAccepted"));
		assertEquals(HttpStatus.OK, call(HttpMethod.DELETE, path, admin, null, String.class).getStatusCode());
		// Reading a deleted user answers with an empty body.
		assertNull(call(HttpMethod.GET, path, admin, null, String.class).getBody());
		assertEquals(HttpStatus.UNAUTHORIZED, login(userId, "changeme", "SMP").getStatusCode());
	}

	@Test
	public void aUserChangesTheirOwnPasswordWithinTheRules() {
		String userId = "user-" + System.nanoTime();
		call(HttpMethod.POST, "/api/users/c/local", admin, "{\"userId\":\"" + userId + "\"}", Map.class);
		String token = token(userId, "changeme", "SMP");
		Map weak = call(HttpMethod.POST, "/api/users/password", token, "{\"password\":\"weak\"}", Map.class).getBody();
		assertEquals(false, weak.get("isAccepted"));
		// The error text explains the rule, here the minimum of 8 characters that "weak" fails.
		assertTrue((String) weak.get("error"), ((String) weak.get("error")).contains("at least 8 characters"));
		assertEquals(true, call(HttpMethod.POST, "/api/users/password", token, "{\"password\":\"Strong-Pass1\"}", Map.class).getBody().get("isAccepted"));
		assertEquals(HttpStatus.OK, login(userId, "Strong-Pass1", "SMP").getStatusCode());

		user("csmith", false, null);
		// csmith signs in with the directory password and is refused a change because the password
		// lives in LDAP.
		Map ldap = call(HttpMethod.POST, "/api/users/password", token("csmith", "Carol-Pass1", "SMP"), "{\"password\":\"Strong-Pass1\"}", Map.class).getBody();
		assertEquals("Cannot change password for LDAP users", ldap.get("error"));
	}

	@Test
	public void refusesADuplicateUserId() {
		// "admin" already exists, so creating another user with that id answers 422.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY,
				call(HttpMethod.POST, "/api/users/c/local", admin, "{\"userId\":\"admin\"}", String.class).getStatusCode());
	}

	@Test
	public void checksSearchesAndListsTheDirectory() {
		assertEquals("{\"exists\": \"true\"}", call(HttpMethod.GET, "/api/users/c/ldapUserCheck?userId=alopez", admin, null, String.class).getBody());
		// The check needs an exact id, so the fragment "alo" reports false.
		assertEquals("{\"exists\": \"false\"}", call(HttpMethod.GET, "/api/users/c/ldapUserCheck?userId=alo", admin, null, String.class).getBody());
		// The search matches a fragment of the id, so "lop" finds alopez and returns the full and
		// last names too.
		assertEquals("[{\"fullName\":\"Alice Lopez\",\"lastName\":\"Lopez\",\"userId\":\"alopez\"}]",
				call(HttpMethod.GET, "/api/users/c/ldapUserSearch?userId=lop", admin, null, String.class).getBody());
		String all = call(HttpMethod.GET, "/api/users/c/ldapUsers", admin, null, String.class).getBody();
		assertTrue(all, all.contains("\"bmartin\"") && all.contains("\"csmith\""));
		// every search goes through the one pooled template, not a new pool of its own
		assertSame(ldapTemplate, userFacade.ldapTemplate());
	}
}
