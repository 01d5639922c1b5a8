/*
 * Decides how an incoming call is handled by turning an application snapshot and a locale into a
 * CallTreatment. determineCallTreatment picks the notification prompt, then a status and behaviour
 * in this order: the emergency flag, the weekly open hours for the current weekday, and finally
 * the holiday rules that fall on today. It then fills ten queue prompt slots. holidayRulesForToday
 * keeps the rules for which isTodayAHoliday finds a recurrence on today's date. The static debug,
 * localDateTime and inputDate fields are set at the start of determineCallTreatment and read later
 * by isTodayAHoliday, so the holiday check depends on that earlier step. removeWavExtension turns
 * every prompt name into an id, with the text "NULL" standing for no prompt.
 */
package com.telsalia.smp.logic;

import com.google.ical.compat.jodatime.LocalDateIterable;
import com.google.ical.compat.jodatime.LocalDateIterator;
import com.google.ical.compat.jodatime.LocalDateIteratorFactory;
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
import com.telsalia.smp.exception.SmpIllegalDataException;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Facade that determines the CallTreatment in place for a given
 * UccxApplication snapshot.
 */

public class CallTreatmentFacade {

	private static final Logger log = LoggerFactory.getLogger(CallTreatmentFacade.class);

	/**
	 * True only while evaluating a call that came with a simulator date string; isTodayAHoliday
	 * reads it to choose between inputDate and the clock.
	 */
	static boolean debug = false;

	/**
	 * Time of the call being evaluated, overwritten by each call to determineCallTreatment; both
	 * the weekday lookup and the hours checks read it.
	 */
	private static LocalDateTime localDateTime;
	/**
	 * Only assigned in debug mode, so it may hold an older simulator value, but it is read only
	 * while debug is true.
	 */
	private static String inputDate;

	/**
	 * Main algorithm to determine which call treatment is in place based on
	 * current request time.
	 * @param application The full UccxApplication snapshot to be evaluated
	 * @param locale The given locale - enterprise locale for fallback or the locale known through ANI lookup
	 * @param date A string represention of the LocalDateTime to be used by the simulator
	 * @return A fully populated CallTreatment object
	 * Calls run one at a time, because they share the static time fields above.
	 */
	public static synchronized CallTreatment determineCallTreatment(
		UccxApplication application,
		Locale locale,
		String date) {

		// start with empty call treatment
		CallTreatment callTreatment = CallTreatment.empty();

		// populate trigger and locale first
		callTreatment.setTrigger(application.getTrigger());
		// The same locale is the key for the standard prompt lookup below and for each holiday
		// rule's prompt lookup.
		callTreatment.setLocale(locale.toString());

		// grab standard prompt group based on given locale
		StandardPromptGroup standardPromptGroup = application.getStandardPrompts().get(locale);

		log.info("determineCallTreatment");

		// A date given by the simulator turns on debug mode, in which the date argument is read;
		// otherwise the clock is used. It must be an ISO local date-time, and it is kept in
		// inputDate so the holiday check uses the same simulated day.
		debug = date != null && !date.isEmpty();
		if (debug) {
			inputDate = date;
			// Throws DateTimeParseException unless the text is an ISO local date-time such as
			// yyyy-MM-ddTHH:mm, optionally with seconds.
			localDateTime = LocalDateTime.parse(date);
			log.info("local time is "+localDateTime.toString());
		}
		else {
			localDateTime = LocalDateTime.now();
			log.info("local time is "+localDateTime.toString());
		}

		// determine notification prompt
		if (standardPromptGroup.getNotificationPrompt() != null && 
			!standardPromptGroup.getNotificationPrompt().isEmpty()) {

			// A configured prompt loses its .wav suffix; an empty or null one becomes the text
			// "NULL" in the else branch.
			callTreatment.setNotification_prompt_id(
				removeWavExtension(standardPromptGroup.getNotificationPrompt())
			);

		} else {

			// responds to empty notification prompt
			callTreatment.setNotification_prompt_id("NULL");

		}

		// The emergency flag takes priority, so weekly hours and holiday rules are not consulted
		// at all in this branch.
		if (application.isEmergencyClosed()) { //emergency closed

			log.info("Emergency closure");
				
			callTreatment.setStatus(CallCenterStatus.Emergency);
	
			String emergencyPrompt = standardPromptGroup.getEmergencyPrompt();

			// Whether an emergency prompt exists decides the behaviour: with one, the emergency
			// action and number are used; without one, the call is treated with the closed prompt,
			// action and number, while the status stays Emergency.
			if (emergencyPrompt != null && !emergencyPrompt.isEmpty()) {

				log.info("Playing emergency prompt and emergency behavior");

				callTreatment.setStatus_prompt_id(
					removeWavExtension(emergencyPrompt)
				);

				callTreatment.getBehavior().setAction(standardPromptGroup.getEmergencyBehavior());
				callTreatment.getBehavior().setForward_or_voicemail_number(standardPromptGroup.getEmergencyBehaviorNumber());

			} else {

				log.info("Emergency closure, but no emergency behavior defined - default to Closed behavior");

				callTreatment.setStatus_prompt_id(
					removeWavExtension(standardPromptGroup.getClosedPrompt())
				);

				callTreatment.getBehavior().setAction(standardPromptGroup.getClosedBehavior());
				callTreatment.getBehavior().setForward_or_voicemail_number(standardPromptGroup.getClosedBehaviorNumber());
			}

		}

		//not emergency closed
		else {

			// find open/close hours for today
			OpenCloseHours openCloseHours = application.getOpenCloseHours().get(localDateTime.getDayOfWeek());

			LocalTime localTime = localDateTime.toLocalTime();

			// Both bounds are strict, so the call centre counts as open only strictly between the
			// open and close times. With open 08:00 and close 17:00, a call at exactly 08:00 or
			// 17:00 is closed, and one at 08:00:01 is open. If close is not later than open, no
			// time passes both tests and the day behaves as closed.
			if (openCloseHours.isClosedAllDay()||!localTime.isAfter(openCloseHours.getOpen())||
				!localTime.isBefore(openCloseHours.getClose())) { // closed all day or outside normal business hours

				log.info("Normal closed hours");
				
				callTreatment.setStatus(CallCenterStatus.Closed);

				callTreatment.setStatus_prompt_id(
					removeWavExtension(standardPromptGroup.getClosedPrompt())
				);
	
				callTreatment.getBehavior().setAction(standardPromptGroup.getClosedBehavior());
				callTreatment.getBehavior().setForward_or_voicemail_number(standardPromptGroup.getClosedBehaviorNumber());
	
			} 
			
			else { //within normal weekly business hours...open or holiday?

				log.info("Within normal open hours, but we need to check for holidays first to determine if we're open or closed");
				
				// populate holidays collection
				List<HolidayRule> holidayRulesForToday = holidayRulesForToday(application.getHolidaySchema());
	
				if (!holidayRulesForToday.isEmpty()) {	// look at holiday rules to decide if we're open or closed
	
					log.info("Today has holiday rules, now determine if we're open or closed for the holiday");
	
					// The status is Holiday whenever any rule matches today, even if the rules
					// below leave the centre open.
					callTreatment.setStatus(CallCenterStatus.Holiday);
	
					boolean closedForHoliday = false;
					HolidayRule ruleToEnforce = null;
	
					// Rules are checked in list order, and the first one that closes the centre
					// wins, along with its prompts. If none closes it, the loop ends with
					// ruleToEnforce holding the last rule, and that rule's prompts are used for
					// the open case. The list is non-empty here, so ruleToEnforce is never null
					// after the loop.
					for (HolidayRule holidayRule : holidayRulesForToday) {
	
						ruleToEnforce = holidayRule;	
	
						if (ruleToEnforce.getOpenCloseHours().isClosedAllDay()) {

							log.info("Holiday Rule ["+ruleToEnforce.getName()+"] determined we are closed all day for the holiday");
	
							closedForHoliday = true;
							break;
						}
	
						LocalTime holidayOpenTime = ruleToEnforce.getOpenCloseHours().getOpen();
						LocalTime holidayCloseTime = ruleToEnforce.getOpenCloseHours().getClose();
	
						log.info("Holiday Rule openTime=["+holidayOpenTime+"]");
						log.info("Holiday Rule closeTime=["+holidayCloseTime+"]");
	
						// An open time before the close time means reduced opening hours. For
						// example, with open 10:00 and close 14:00, a call at 12:00 is open and
						// one at 15:00 is closed. Any other order, equal times included, is read
						// as a blackout window.
						if (holidayOpenTime.isBefore(holidayCloseTime)) {	// "holiday hours" pattern

							// The bounds are strict, so with holiday hours of 10:00 to 14:00 a
							// call at exactly 10:00 closes the centre.
							if(localTime.isAfter(holidayOpenTime) && localTime.isBefore(holidayCloseTime)) {

								// We are open under "holiday hours"
								log.info("Holiday Rule ["+ruleToEnforce.getName()+"] determined we are open under modified hours; continue looping through holidays");
							}
							else {

								// We are closed for holiday
								log.info("Holiday Rule ["+ruleToEnforce.getName()+"] determined we are closed for the holiday under modified hours");
								closedForHoliday = true;
								break;
							}
						} 
						else {	// "blackout hours" pattern

							// Closed only strictly inside the blackout window. With open 14:00 and
							// close 10:00, a call at 12:00 is closed, while calls at 09:00, 10:00
							// or 14:00 stay open. When open and close are equal, no time
							// qualifies, so the rule never closes.
							if(localTime.isAfter(holidayCloseTime) && localTime.isBefore(holidayOpenTime)) {
								// We are closed for the holiday under blackout hours
								log.info("Holiday Rule ["+ruleToEnforce.getName()+"] determined we are closed for the holiday under blackout hours");
								closedForHoliday = true;
								break;
							}
							else {
								// We are open under blackout hours
								log.info("Holiday Rule ["+ruleToEnforce.getName()+"] determined we are open under blackout hours; continue looping through holidays");
							}

						}
					}
	
					log.info("Retrieving prompts for holiday rule ["+ruleToEnforce.getName()+"] and locale ["+locale.toLanguageTag()+"]");
	
					// Prompts come from the enforced rule only, looked up by the caller's locale.
					HolidayPromptGroup holidayPrompts = ruleToEnforce.getHolidayPrompts().get(locale);
	
					if (closedForHoliday) {
	
						log.info("Closed for the holiday, playing closed for holiday prompt");
	
						callTreatment.setStatus_prompt_id(
							removeWavExtension(holidayPrompts.getClosedPrompt())
						);
	
						callTreatment.getBehavior().setAction(holidayPrompts.getClosedBehavior());
						callTreatment.getBehavior().setForward_or_voicemail_number(holidayPrompts.getClosedBehaviorNumber());
	
					} else {
	
						// we're still open during the "holiday hours"...holiday prompt may still be different from default open prompt
						log.info("Holiday, but we're still open");
	
						if (holidayPrompts.getOpenPrompt() != null && !holidayPrompts.getOpenPrompt().isEmpty()) {
	
							log.info("Open for holiday, playing open for holiday prompt");
	
							callTreatment.setStatus_prompt_id(
								removeWavExtension(holidayPrompts.getOpenPrompt())
							);

							// Every open outcome sets action Unknown and number "NULL", so no
							// forwarding or voicemail behaviour is applied while open.
							callTreatment.getBehavior().setAction(CallTreatmentActions.Unknown);
							callTreatment.getBehavior().setForward_or_voicemail_number("NULL");
	
						} else {
	
							log.info("Open for the holiday, but no holiday prompt found");
	
							// no open prompt found - default to standard open prompt
							if (standardPromptGroup.getOpenPrompt() != null && 
								!standardPromptGroup.getOpenPrompt().isEmpty()) {
	
								log.info("Use standard open prompt instead of holiday prompt");
								callTreatment.setStatus_prompt_id(
									removeWavExtension(standardPromptGroup.getOpenPrompt())
								);
	
							} else {
	
								log.info("Would play standard open prompt, but none found - setting to NULL");
								callTreatment.setStatus_prompt_id("NULL");
							}

							callTreatment.getBehavior().setAction(CallTreatmentActions.Unknown);
							callTreatment.getBehavior().setForward_or_voicemail_number("NULL");
	
						}
					}
				}
				//open normal weekly business hours
				else {
	
					log.info("Normal open hours");
					
					callTreatment.setStatus(CallCenterStatus.Open);
		
					if (standardPromptGroup.getOpenPrompt() != null && !standardPromptGroup.getOpenPrompt().isEmpty()) {
	
						log.info("Use standard open prompt");
	
						callTreatment.setStatus_prompt_id(
							removeWavExtension(standardPromptGroup.getOpenPrompt())
						);
	
					} else {
	
						// responds to empty open prompt
						log.info("Would play standard open prompt, but none found - setting to NULL");
						callTreatment.setStatus_prompt_id("NULL");
	
					}
					callTreatment.getBehavior().setAction(CallTreatmentActions.Unknown);
					callTreatment.getBehavior().setForward_or_voicemail_number("NULL");
				}
			}
		}

		// populate the ten queue prompt entries
		QueuePromptItem[] queuePrompts = standardPromptGroup.getQueuePrompts();

		// Ten fixed slots with defaults of index 1 to 10, no hold music, prompt "NULL" and zero
		// delay. These defaults stay in effect for any slot not covered by the configured prompts.
		QueuePromptItem[] queuePromptBuffer = new QueuePromptItem[10];

		// this solution relies on queue prompt index range of 1 .. 10 or 0 entries
		for (int i = 0; i < queuePromptBuffer.length; i++) {
			QueuePromptItem qpi = new QueuePromptItem();
			qpi.setIndex(i+1);
			qpi.setPlayHoldMusic(false);
			qpi.setPrompt("NULL");
			qpi.setQueueDelayTime(0);
			queuePromptBuffer[i] = qpi;
		}

		// Configured prompts are copied by their position in the array, not by their own index
		// field. The array must have at most ten entries, or the copy throws
		// ArrayIndexOutOfBoundsException.
		if (queuePrompts != null && queuePrompts.length > 0) {
			for (int i = 0; i < queuePrompts.length; i++) {
				queuePromptBuffer[i] = queuePrompts[i];
				log.info("Buffer index ["+i+"] has queue prompt index of ["+queuePrompts[i].getIndex()+"]");
			}
		}

		// Output slot 0 takes buffer position 0, whose default index is 1. The default prompt
		// "NULL" passes through removeWavExtension unchanged because it contains no .wav.
		callTreatment.getQueue().getQueue_prompt_0().setPrompt(removeWavExtension(queuePromptBuffer[0].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_0().setDelay(queuePromptBuffer[0].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_0().setMusic(queuePromptBuffer[0].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_1().setPrompt(removeWavExtension(queuePromptBuffer[1].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_1().setDelay(queuePromptBuffer[1].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_1().setMusic(queuePromptBuffer[1].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_2().setPrompt(removeWavExtension(queuePromptBuffer[2].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_2().setDelay(queuePromptBuffer[2].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_2().setMusic(queuePromptBuffer[2].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_3().setPrompt(removeWavExtension(queuePromptBuffer[3].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_3().setDelay(queuePromptBuffer[3].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_3().setMusic(queuePromptBuffer[3].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_4().setPrompt(removeWavExtension(queuePromptBuffer[4].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_4().setDelay(queuePromptBuffer[4].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_4().setMusic(queuePromptBuffer[4].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_5().setPrompt(removeWavExtension(queuePromptBuffer[5].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_5().setDelay(queuePromptBuffer[5].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_5().setMusic(queuePromptBuffer[5].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_6().setPrompt(removeWavExtension(queuePromptBuffer[6].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_6().setDelay(queuePromptBuffer[6].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_6().setMusic(queuePromptBuffer[6].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_7().setPrompt(removeWavExtension(queuePromptBuffer[7].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_7().setDelay(queuePromptBuffer[7].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_7().setMusic(queuePromptBuffer[7].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_8().setPrompt(removeWavExtension(queuePromptBuffer[8].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_8().setDelay(queuePromptBuffer[8].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_8().setMusic(queuePromptBuffer[8].getPlayHoldMusic());

		callTreatment.getQueue().getQueue_prompt_9().setPrompt(removeWavExtension(queuePromptBuffer[9].getPrompt()));
		callTreatment.getQueue().getQueue_prompt_9().setDelay(queuePromptBuffer[9].getQueueDelayTime());
		callTreatment.getQueue().getQueue_prompt_9().setMusic(queuePromptBuffer[9].getPlayHoldMusic());

		return callTreatment;
	}

	/**
	 * Splits on the literal text .wav, with the dot escaped because split takes a regex, and keeps
	 * what comes before the first occurrence. For example, "welcome.wav" becomes "welcome",
	 * "a.wav.bak" becomes "a", and a name without .wav is returned as is.
	 */
	private static String removeWavExtension(
		final String promptName) {

		// responds to empty or null prompt names
		if (null != promptName && !StringUtils.isEmpty(promptName)) {
			String[] words = promptName.split("\\.wav");
			return words[0];
		} else {
			return "NULL";
		}
	}

	/**
	 * Always returns a new list, keeping the schema's rule order. A null schema, a null rule list
	 * or an empty rule list gives an empty list, which leads the caller to the normal open path.
	 */
	private static List<HolidayRule> holidayRulesForToday(final HolidaySchema holidaySchema) {

		List<HolidayRule> holidayRulesForToday = new ArrayList<>();

		if (holidaySchema == null || holidaySchema.getHolidayRules() == null || holidaySchema.getHolidayRules().isEmpty()) {

			log.info("No holiday rules found in given holiday schema");

		} else {

			for (HolidayRule holidayRule :  holidaySchema.getHolidayRules()) {

				try {

					// A rule whose recurrence text cannot be parsed throws SmpIllegalDataException
					// and is only logged, so one bad rule does not stop the others from being
					// checked.
					if (isTodayAHoliday(holidayRule)) {

						log.info("Holiday rule ["+holidayRule.getName()+"] has an instance that occurs today");
						holidayRulesForToday.add(holidayRule);

					}

				} catch (SmpIllegalDataException e) {

					// invalid holiday rule - just warn
					log.warn(e.getMessage());

				}
			}
		}

		return holidayRulesForToday;
	}

	/**
	 * Walks the rule's occurrences in ascending order from its start date and stops at the first
	 * one on or after today. For example, with an earlier occurrence D1 and a later one D2 around
	 * today, D1 is skipped and D2 returns false. A finite rule whose last occurrence is before
	 * today runs out and falls through to the final false.
	 */
	private static boolean isTodayAHoliday(final HolidayRule holidayRule) throws SmpIllegalDataException {

		try {

			log.info("Entering isTodayAHoliday()");

			LocalDate today;

			if (debug) {

				// The first ten characters of the ISO simulator string are the yyyy-MM-dd date, so
				// the holiday day matches the simulated localDateTime.
				today = LocalDate.parse(inputDate.substring(0,10));
			}
			else
				today = LocalDate.now();

			log.info("Today is ["+today.toString()+"]");
			log.info("Start date of the recurrence is ["+holidayRule.getDtstart().toString()+"]");
			log.info("RRule is ["+holidayRule.getRule()+"]");

			// The start date is passed through its string form, so that form must be text Joda's
			// LocalDate string constructor accepts. The library reports bad recurrence text as a
			// ParseException.
			LocalDateIterable localDateIterable = LocalDateIteratorFactory.createLocalDateIterable(
					holidayRule.getRule(), 
					new LocalDate(holidayRule.getDtstart().toString()), 
					DateTimeZone.getDefault(), 
					true);

			LocalDateIterator iterator = localDateIterable.iterator();

			while (iterator.hasNext()) {

				LocalDate date = iterator.next();
				log.info("Holiday date is ["+date.toString()+"]");

				// This comparison ignores time of day; a negative result means today comes before
				// this occurrence.
				int compareResult = DateTimeComparator.getDateOnlyInstance().compare(
						today.toDateTimeAtStartOfDay(), 
						date.toDateTimeAtStartOfDay());

				if (compareResult == 0) {

					log.info("Today is a holiday: "+date.toDateTimeAtStartOfDay());

					// today is this instance of the rule -- shortcut
					return true;

				} else if (compareResult < 0) {

					log.info("Holiday instance is in the future; today is not a holiday: "+date.toDateTimeAtStartOfDay());

					// this instance is later than today -- shortcut
					return false;
				}

				log.info("Holiday instance is in the past; keep going");
			}

		} catch (ParseException e) {

			log.error("Exception in parsing RRule string ["+holidayRule.getRule()+"]", e);

			// throw a more fitting exception than ParseException
			throw new SmpIllegalDataException(e.getMessage());
		}

		// Reached only when the occurrences run out before reaching today.
		return false;
	}
}
