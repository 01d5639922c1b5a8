/*
 * Unit-tests CallTreatmentFacade.determineCallTreatment directly, with no Spring context, using
 * applications built in memory. The public static application and christmas builders are also used
 * by the API tests to make the same fixtures. The tests pin down the rules for status and prompt.
 * Open hours exclude both bounds. Holiday hours open inside them, or close inside them when close
 * comes before open. A rule that fails to parse is skipped, and queue slots beyond the configured
 * prompts are filled with "NULL" and zero.
 */
package com.telsalia.smp.logic;

import static org.junit.Assert.assertEquals;

import com.telsalia.smp.domain.HolidayPromptGroup;
import com.telsalia.smp.domain.HolidayRule;
import com.telsalia.smp.domain.HolidaySchema;
import com.telsalia.smp.domain.OpenCloseHours;
import com.telsalia.smp.domain.QueuePromptItem;
import com.telsalia.smp.domain.StandardPromptGroup;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.uccx.CallCenterStatus;
import com.telsalia.smp.domain.uccx.CallTreatment;
import com.telsalia.smp.domain.uccx.CallTreatmentActions;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class CallTreatmentFacadeTest {

	// Open 08:00 to 18:00 on weekdays, closed on weekends, with the given holiday rules
	public static UccxApplication application(String trigger, HolidayRule... rules) {
		// Every day gets 08:00 to 18:00, and getValue() above 5, which is Saturday (6) and Sunday
		// (7), marks the day closed all day.
		Map<DayOfWeek, OpenCloseHours> hours = new HashMap<>();
		for (DayOfWeek day : DayOfWeek.values()) {
			hours.put(day, new OpenCloseHours(LocalTime.of(8, 0), LocalTime.of(18, 0), day.getValue() > 5));
		}
		StandardPromptGroup prompts = new StandardPromptGroup();
		prompts.setOpenPrompt("open.wav");
		prompts.setClosedPrompt("closed.wav");
		prompts.setClosedBehavior(CallTreatmentActions.Voicemail);
		prompts.setClosedBehaviorNumber("5000");
		prompts.setEmergencyPrompt("emergency.wav");
		prompts.setEmergencyBehavior(CallTreatmentActions.Forward);
		prompts.setEmergencyBehaviorNumber("5001");
		// Only two of the ten queue slots are configured, and the rest are filled by the facade.
		prompts.setQueuePrompts(new QueuePromptItem[] { new QueuePromptItem(1, "queue1.wav", true, 10),
				new QueuePromptItem(2, "queue2.wav", false, 20) });
		// Prompts exist for en_US only, so the tests always ask with Locale.US.
		UccxApplication app = new UccxApplication("app-" + trigger, trigger, false, new HashSet<>(), hours,
				Collections.singletonMap(Locale.US, prompts));
		// The schema is built from the given rules, and with none it is empty.
		app.setHolidaySchema(new HolidaySchema("schema-" + trigger, new HashSet<>(Arrays.asList(rules))));
		return app;
	}

	// A yearly rule for 25 December with its own prompts
	public static HolidayRule christmas(String name, String open, String close, boolean closedAllDay) {
		// The rule starts on 25 December 2015 and repeats yearly, so it hits 25 December 2026. Its
		// own en_US prompts hang up on close and give no number.
		return new HolidayRule(name, new OpenCloseHours(LocalTime.parse(open), LocalTime.parse(close), closedAllDay),
				"RRULE:FREQ=YEARLY", LocalDate.of(2015, 12, 25), Collections.singletonMap(Locale.US,
						new HolidayPromptGroup("holiday-open.wav", "holiday-closed.wav", CallTreatmentActions.Hangup, "")));
	}

	static CallTreatment at(UccxApplication app, String dateTime) {
		return CallTreatmentFacade.determineCallTreatment(app, Locale.US, dateTime);
	}

	static void assertTreatment(CallCenterStatus status, String prompt, CallTreatment treatment) {
		assertEquals(status, treatment.getStatus());
		assertEquals(prompt, treatment.getStatus_prompt_id());
	}

	@Test
	public void openHoursExcludeTheirBounds() {
		UccxApplication app = application("t1");
		// 08:00 is the opening bound itself, which counts as closed. 08:01 and 17:59 are open.
		assertTreatment(CallCenterStatus.Closed, "closed", at(app, "2026-12-15T08:00"));
		assertTreatment(CallCenterStatus.Open, "open", at(app, "2026-12-15T08:01"));
		assertTreatment(CallCenterStatus.Open, "open", at(app, "2026-12-15T17:59"));
		CallTreatment closed = at(app, "2026-12-15T18:00");
		assertTreatment(CallCenterStatus.Closed, "closed", closed);
		// The closed answer carries the application's voicemail behaviour and its number 5000.
		assertEquals(CallTreatmentActions.Voicemail, closed.getBehavior().getAction());
		assertEquals("5000", closed.getBehavior().getForward_or_voicemail_number());
	}

	@Test
	public void holidayHoursOpenWithinAndCloseOutside() {
		// With open 10:00 and close 14:00, noon on Christmas gives the holiday's open prompt,
		// while 15:00 gives its closed prompt.
		UccxApplication app = application("t2", christmas("Short day", "10:00", "14:00", false));
		assertTreatment(CallCenterStatus.Holiday, "holiday-open", at(app, "2026-12-25T12:00"));
		CallTreatment closed = at(app, "2026-12-25T15:00");
		assertTreatment(CallCenterStatus.Holiday, "holiday-closed", closed);
		assertEquals(CallTreatmentActions.Hangup, closed.getBehavior().getAction());
		// The rule's empty number comes back as the string "NULL".
		assertEquals("NULL", closed.getBehavior().getForward_or_voicemail_number());
	}

	@Test
	public void blackoutHoursCloseBetweenCloseAndOpen() {
		// Close 14:00 before open 10:00 reverses the window, so noon is closed and 15:00 is open.
		UccxApplication app = application("t3", christmas("Blackout", "14:00", "10:00", false));
		assertTreatment(CallCenterStatus.Holiday, "holiday-closed", at(app, "2026-12-25T12:00"));
		assertTreatment(CallCenterStatus.Holiday, "holiday-open", at(app, "2026-12-25T15:00"));
	}

	@Test
	public void skipsARuleThatFailsToParse() {
		HolidayRule broken = christmas("Broken", "00:00", "23:59", true);
		broken.setRule("NOT A RULE");
		// The unparsable rule is skipped rather than failing, so Christmas noon counts as an
		// ordinary open Friday.
		assertTreatment(CallCenterStatus.Open, "open", at(application("t4", broken), "2026-12-25T12:00"));
		// Beside the broken rule, a valid rule on the same day still applies.
		assertTreatment(CallCenterStatus.Holiday, "holiday-closed",
				at(application("t4", broken, christmas("Closed", "00:00", "23:59", true)), "2026-12-25T12:00"));
	}

	@Test
	public void fillsTheTenQueuePromptsAndLeavesTheRestNull() {
		CallTreatment treatment = at(application("t5"), "2026-12-15T12:00");
		// The prompt is given without its .wav extension, so queue1.wav becomes queue1.
		assertEquals("queue1", treatment.getQueue().getQueue_prompt_0().getPrompt());
		assertEquals(Integer.valueOf(20), treatment.getQueue().getQueue_prompt_1().getDelay());
		assertEquals(false, treatment.getQueue().getQueue_prompt_1().getMusic());
		// Unconfigured slots 2 to 9 carry the prompt "NULL" and a delay of 0.
		assertEquals("NULL", treatment.getQueue().getQueue_prompt_2().getPrompt());
		assertEquals("NULL", treatment.getQueue().getQueue_prompt_9().getPrompt());
		assertEquals(Integer.valueOf(0), treatment.getQueue().getQueue_prompt_9().getDelay());
	}
}
