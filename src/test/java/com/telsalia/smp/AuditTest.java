/*
 * Checks that creating a local user through the API writes an audit entry, and that the entry can
 * be read back by newest count, in the full list, by id, and inside a time window given in epoch
 * seconds.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

// Each write leaves an entry in the audit trail
public class AuditTest extends ApiTest {

	@Test
	public void showsEachWriteByCountIdAndTime() {
		String tag = "audited-" + System.nanoTime();
		// Captured before the write, so the window below starts a few seconds earlier.
		long now = Instant.now().getEpochSecond();
		call(HttpMethod.POST, "/api/users/c/local", admin, "{\"userId\":\"" + tag + "\"}", String.class);
		String message = "Created User (" + tag + ").";

		// count/1 returns just the newest entry, which must be the user creation just made,
		// credited to the signed-in admin.
		List<Map> recent = call(HttpMethod.GET, "/api/audit/count/1", admin, null, List.class).getBody();
		assertEquals(1, recent.size());
		assertEquals(message, recent.get(0).get("message"));
		assertEquals("admin", recent.get(0).get("userId"));
		assertTrue(call(HttpMethod.GET, "/api/audit/all", admin, null, String.class).getBody().contains(message));
		assertEquals(message, call(HttpMethod.GET, "/api/audit/id/" + recent.get(0).get("id"), admin, null, Map.class).getBody().get("message"));
		// An unknown id gives 404, not an empty body.
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.GET, "/api/audit/id/unknown", admin, null, String.class).getStatusCode());

		// A window from five seconds before the write to a minute after must contain the entry,
		// and a window of half an hour ending half an hour ago must not.
		assertTrue(call(HttpMethod.GET, "/api/audit/" + (now - 5) + "/" + (now + 60), admin, null, String.class).getBody().contains(message));
		assertFalse(call(HttpMethod.GET, "/api/audit/" + (now - 3600) + "/" + (now - 1800), admin, null, String.class).getBody().contains(message));
	}
}
