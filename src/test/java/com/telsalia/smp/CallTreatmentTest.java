/*
 * Checks the XML that the unauthenticated /call_treatment endpoint returns for one application,
 * asking at fixed date-times passed in the path. The test saves a Christmas rule and a copy of the
 * seeded Thanksgiving rule, then a schema holding both, then the application that points at that
 * schema. The order matters because each save needs the one before it to exist. It then reads
 * Open, Closed and Holiday answers, switches on the emergency flag, and checks the
 * UnknownOrInvalid answer. The @After method removes the three kinds of saved rows again.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertTrue;

import com.telsalia.smp.dao.ApplicationRepository;
import com.telsalia.smp.dao.HolidayRuleRepository;
import com.telsalia.smp.dao.HolidaySchemaRepository;
import com.telsalia.smp.domain.HolidayRule;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.logic.CallTreatmentFacadeTest;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

// What a UCCX script gets from /call_treatment, at the simulator's date-times
public class CallTreatmentTest extends ApiTest {

	@Autowired
	ApplicationRepository applications;

	@Autowired
	HolidaySchemaRepository schemas;

	@Autowired
	HolidayRuleRepository rules;

	UccxApplication app;

	/**
	 * The application is deleted before its schema and rules, because it refers to the schema and
	 * the schema refers to the rules.
	 */
	@After
	public void removeTheApplication() {
		applications.delete(app.getId());
		schemas.delete(app.getHolidaySchema().getId());
		app.getHolidaySchema().getHolidayRules().forEach(rule -> rules.delete(rule.getId()));
	}

	String treatment(String path) {
		return call(HttpMethod.GET, "/call_treatment/" + path, null, null, String.class).getBody();
	}

	void assertStatus(String status, String prompt, String xml) {
		assertTrue(xml, xml.contains("<status>" + status + "</status>") && xml.contains("<status_prompt_id>" + prompt + "</status_prompt_id>"));
	}

	@Test
	public void answersEachStatusAtTheSimulatorsDateTime() {
		// The nanosecond suffix makes the trigger and the rule names unique, so repeated runs
		// don't collide with rows left behind.
		String trigger = "ct-" + System.nanoTime();
		HolidayRule christmas = rules.save(CallTreatmentFacadeTest.christmas("Christmas " + trigger, "00:00", "23:59", true));
		// a copy of the seeded rule: the fourth Thursday of November, not the last
		HolidayRule thanksgiving = rules.findOneByName("Thanksgiving");
		// Clearing the id makes the save insert a new row instead of overwriting the seeded
		// Thanksgiving rule.
		thanksgiving.setId(null);
		thanksgiving.setName("Thanksgiving " + trigger);
		// Lending it Christmas's en_US prompts gives a Thanksgiving hit the same holiday-closed
		// prompt as Christmas.
		thanksgiving.setHolidayPrompts(christmas.getHolidayPrompts());
		app = CallTreatmentFacadeTest.application(trigger, christmas, rules.save(thanksgiving));
		// The schema is saved first so that the application refers to a stored schema with an id.
		app.setHolidaySchema(schemas.save(app.getHolidaySchema()));
		app = applications.save(app);

		// 2026-12-15 is a Tuesday, so noon falls inside the weekday 08:00–18:00 hours and 20:00
		// falls after them.
		assertStatus("Open", "open", treatment(trigger + "/en_US/2026-12-15T12:00"));
		assertStatus("Closed", "closed", treatment(trigger + "/en_US/2026-12-15T20:00"));
		// 2026-12-20 is a Sunday, which the helper's hours close all day.
		assertStatus("Closed", "closed", treatment(trigger + "/en_US/2026-12-20T12:00"));
		assertStatus("Holiday", "holiday-closed", treatment(trigger + "/en_US/2026-12-25T12:00"));
		// 2018-11-22 is the fourth Thursday of November, while 2018-11-29 is a fifth Thursday that
		// the copied rule must not match.
		assertStatus("Holiday", "holiday-closed", treatment(trigger + "/en_US/2018-11-22T12:00"));
		assertStatus("Open", "open", treatment(trigger + "/en_US/2018-11-29T12:00"));
		// Without a date-time segment the current time is used, so only the echoed trigger is
		// checked here.
		assertTrue(treatment(trigger + "/en_US").contains("<trigger>" + trigger + "</trigger>"));

		app.setEmergencyClosed(true);
		applications.save(app);
		// The emergency flag wins over weekday opening hours at the same Tuesday noon.
		assertStatus("Emergency", "emergency", treatment(trigger + "/en_US/2026-12-15T12:00"));

		assertStatus("UnknownOrInvalid", "NULL", treatment("no-such-trigger/en_US"));
		// An extra path segment after the date-time gets the same answer as an unknown trigger.
		assertStatus("UnknownOrInvalid", "NULL", treatment(trigger + "/en_US/2026-12-15T12:00/extra"));
	}
}
