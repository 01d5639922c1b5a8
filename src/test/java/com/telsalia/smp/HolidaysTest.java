/*
 * Drives the admin REST API for holiday rules and holiday schemas and checks its status codes. The
 * first test runs a rule through create, read, update and delete, and checks the 422 refusals for
 * mismatched or preset ids. The second test builds a schema and moves a rule into and out of it.
 * It also shows that a rule cannot be deleted while a schema holds it, and that a schema cannot be
 * deleted while an application uses it. Every request carries the admin token from ApiTest.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsalia.smp.dao.ApplicationRepository;
import com.telsalia.smp.dao.HolidaySchemaRepository;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.logic.CallTreatmentFacadeTest;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

// Holiday rules and schemas, and the refusals while one is in use
public class HolidaysTest extends ApiTest {

	@Autowired
	ApplicationRepository applications;

	@Autowired
	HolidaySchemaRepository schemas;

	/**
	 * The field is set for each test instance, so each test gets its own name suffix.
	 */
	String name = "holiday-" + System.nanoTime();

	<T> ResponseEntity<T> send(HttpMethod method, String path, Object body, Class<T> type) {
		// Every request in this class is sent with the admin token.
		return call(method, path, admin, body, type);
	}

	/**
	 * A null id leaves the id out of the JSON, which is what a create expects. The rule recurs
	 * yearly from 2026-03-01 with hours of 09:00 to 13:00 and no prompts.
	 */
	String rule(String id, String ruleName) {
		return "{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"name\":\"" + ruleName + "\",\"openCloseHours\":{\"open\":\"09:00\","
				+ "\"close\":\"13:00\",\"isClosedAllDay\":false},\"rule\":\"RRULE:FREQ=YEARLY\",\"dtstart\":\"2026-03-01\",\"holidayPrompts\":{}}";
	}

	@Test
	public void createsReadsUpdatesAndDeletesARule() {
		String id = (String) send(HttpMethod.POST, "/api/holidayRules", rule(null, name), Map.class).getBody().get("id");
		String read = send(HttpMethod.GET, "/api/holidayRules/" + id, null, String.class).getBody();
		assertTrue(read, read.contains("\"close\":\"13:00\"") && read.contains("\"dtstart\":\"2026-03-01\""));
		assertTrue(send(HttpMethod.GET, "/api/holidayRules", null, String.class).getBody().contains(name));

		assertEquals(HttpStatus.OK, send(HttpMethod.PUT, "/api/holidayRules/" + id, rule(id, name + "-b"), String.class).getStatusCode());
		assertTrue(send(HttpMethod.GET, "/api/holidayRules/" + id, null, String.class).getBody().contains(name + "-b"));
		// The id in the path ("other") differs from the id in the body, and the API refuses that
		// with 422.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, send(HttpMethod.PUT, "/api/holidayRules/other", rule(id, name), String.class).getStatusCode());
		// A POST whose body already carries an id is refused, so a create cannot overwrite an
		// existing rule.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, send(HttpMethod.POST, "/api/holidayRules", rule(id, name + "-c"), String.class).getStatusCode());

		assertEquals(HttpStatus.OK, send(HttpMethod.DELETE, "/api/holidayRules/" + id, null, String.class).getStatusCode());
		assertFalse(send(HttpMethod.GET, "/api/holidayRules", null, String.class).getBody().contains(name));
	}

	@Test
	public void buildsASchemaAndRefusesDeletesWhileInUse() {
		String ruleId = (String) send(HttpMethod.POST, "/api/holidayRules", rule(null, name), Map.class).getBody().get("id");
		String schemaId = (String) send(HttpMethod.POST, "/api/holiday_schemas", "{\"name\":\"" + name + "\",\"holidayRules\":[]}", Map.class).getBody().get("id");
		String path = "/api/holiday_schemas/" + schemaId;

		// addHolidayRule accepts POST only, so a GET on it answers 405.
		assertEquals(HttpStatus.METHOD_NOT_ALLOWED, send(HttpMethod.GET, path + "/addHolidayRule/" + ruleId, null, String.class).getStatusCode());
		send(HttpMethod.POST, path + "/addHolidayRule/" + ruleId, null, String.class);
		assertTrue(send(HttpMethod.GET, path, null, String.class).getBody().contains("\"id\":\"" + ruleId + "\""));
		// The rule now belongs to the schema, so deleting it is refused until it is removed.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, send(HttpMethod.DELETE, "/api/holidayRules/" + ruleId, null, String.class).getStatusCode());
		send(HttpMethod.DELETE, path + "/removeHolidayRule/" + ruleId, null, String.class);
		// The repository is read directly to confirm that the removal was stored, not just
		// reported.
		assertTrue(schemas.findOneById(schemaId).getHolidayRules().isEmpty());
		assertEquals(HttpStatus.OK, send(HttpMethod.DELETE, "/api/holidayRules/" + ruleId, null, String.class).getStatusCode());

		assertEquals(HttpStatus.OK, send(HttpMethod.PUT, path, "{\"id\":\"" + schemaId + "\",\"name\":\"" + name + "-b\",\"holidayRules\":[]}", String.class).getStatusCode());
		assertTrue(send(HttpMethod.GET, "/api/holiday_schemas", null, String.class).getBody().contains(name + "-b"));
		// A schema whose inline rule has no id, and so was never saved, is refused with 422.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, send(HttpMethod.POST, "/api/holiday_schemas", "{\"name\":\"x\",\"holidayRules\":[" + rule(null, "unsaved") + "]}", String.class).getStatusCode());

		// An application that uses the schema blocks deleting it, and deleting that application
		// unblocks it.
		UccxApplication app = CallTreatmentFacadeTest.application(name);
		app.setHolidaySchema(schemas.findOneById(schemaId));
		app = applications.save(app);
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, send(HttpMethod.DELETE, path, null, String.class).getStatusCode());
		applications.delete(app.getId());
		assertEquals(HttpStatus.OK, send(HttpMethod.DELETE, path, null, String.class).getStatusCode());
	}
}
