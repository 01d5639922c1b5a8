/*
 * Covers the settings endpoints, the licence check and software update, against a licence server
 * that answers licenseValid false to every request. A stored key is read back as-is, yet it is
 * reported invalid. The same refusal makes the alerts name an expired licence, makes the update
 * check report LICENSE_EXPIRED, and blocks creating an application with 401.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

// Settings, the licence check and software update, against the licence server's stand-in
public class SettingsTest extends ApiTest {

	@Test
	public void storesTheLicenceKeyWhichTheServerRefuses() {
		// The key is sent as a query parameter with no body.
		call(HttpMethod.PUT, "/api/settings/license?licenseKey=KEY-1", admin, null, String.class);
		assertEquals("{\"key\":\"KEY-1\"}", get("/api/settings/license"));
		// The key was stored, but validity comes from the licence server, which refuses every key.
		assertEquals("{\"valid\":false}", get("/api/settings/license/validity"));
	}

	@Test
	public void alertsNameTheExpiredLicenceAndTheDefaultPassword() {
		String alerts = get("/api/settings/alerts");
		assertTrue(alerts, alerts.contains("Your License has expired.")
				&& alerts.contains("Please change your password from the default password"));
	}

	@Test
	public void answersVersionTimezoneDatetimeAndLdapStatus() {
		assertEquals("{\"version\":\"1.0.0\"}", get("/api/settings/version"));
		assertTrue(get("/api/settings/timezone").startsWith("{\"timezone\":\""));
		// The instant has the form yyyy-MM-dd HH:mm:ss, with a space and no zone or fraction.
		assertTrue(get("/api/settings/datetime").matches("\\{\"instant\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\"}"));
		assertEquals("{\"enabled\":true}", get("/api/settings/ldap/status"));
	}

	@Test
	public void updateSaysTheLicenceExpiredAndRunsNothing() {
		assertEquals("{\"error\":\"LICENSE_EXPIRED\"}", get("/api/update/check"));
		// Requesting an update with an expired licence starts nothing, so is-running stays false.
		call(HttpMethod.POST, "/api/update", admin, null, String.class);
		assertEquals("false", get("/api/update/is-running"));
	}

	@Test
	public void refusesToCreateAnApplicationWithoutALicence() {
		ResponseEntity<String> response = call(HttpMethod.POST, "/api/applications", admin,
				"{\"name\":\"unlicensed\",\"trigger\":\"9999\",\"tags\":[],\"openCloseHours\":{},\"standardPrompts\":{}}", String.class);
		// Application creation is guarded by the licence and answers 401 with LICENSE_INVALID in
		// the body.
		assertEquals(HttpStatus.UNAUTHORIZED, response.getStatusCode());
		assertTrue(response.getBody().contains("LICENSE_INVALID"));
	}
}
