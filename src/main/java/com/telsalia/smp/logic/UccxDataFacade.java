/*
 * Links the application store with UCCX: it answers call-treatment lookups by trigger and locale,
 * runs prompt-recording sessions, and fetches prompt audio. A recording starts as a stored
 * RecordingState in Calling status, keyed by a random UUID, before the outbound call request is
 * sent. Status updates later find it by that id and are refused once it is Completed.
 * getCallTreatment answers failures with an empty CallTreatment, while the recording and prompt
 * lookups throw SmpNotFoundException.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.RecordingStateRepository;
import com.telsalia.smp.domain.StandardPromptGroup;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.frontend.StartRecordingParams;
import com.telsalia.smp.domain.uccx.CallTreatment;
import com.telsalia.smp.domain.uccx.RecordingState;
import com.telsalia.smp.domain.uccx.RecordingStatus;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.config.UccxRecordingRestTemplate;
import com.telsalia.smp.web.config.UccxWebApiConfig;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class UccxDataFacade {
	private static final Logger log = LoggerFactory.getLogger(UccxDataFacade.class);

	/**
	 * Passed to callRecording together with each new recording id.
	 */
	@Value("${smp.hostname}")
	protected String smpHostname;

	protected RecordingStateRepository repo;
	protected UccxRecordingRestTemplate uccxRecordingRest;
	protected ApplicationDataFacade applicationFacade;
	protected UccxWebApiConfig uccxWebApi;

	@Autowired
	public UccxDataFacade(RecordingStateRepository repo, UccxRecordingRestTemplate uccxRecordingRest, ApplicationDataFacade applicationFacade, UccxWebApiConfig uccxWebApi) {
		this.repo = repo;
		this.uccxRecordingRest = uccxRecordingRest;
		this.applicationFacade = applicationFacade;
		this.uccxWebApi = uccxWebApi;
	}

	/**
	 * A missing app, missing locale map, missing locale entry or an exception in the calculation
	 * each end in CallTreatment.empty(), so no exception leaves this method.
	 */
	public CallTreatment getCallTreatment(String trigger, Locale locale, String date) {

		log.info("Retrieving call treatment for application with trigger [" + trigger + "]");
		UccxApplication app = applicationFacade.findApplicationByTrigger(trigger);
		if (app == null) {
			log.warn("Application with trigger [" + trigger + "] not found in SMP database");
			return CallTreatment.empty();
		}
		log.trace("Application found for trigger [" + trigger + "]: [" + app + "]");

		log.info("Finding prompts for locale [" + locale + "]");
		Map<Locale, StandardPromptGroup> localeToPromptMap = app.getStandardPrompts();
		if (localeToPromptMap == null) {
			log.error("Locale / Prompt mapping not found");
			return CallTreatment.empty();
		}
		// The group is only checked for presence; determineCallTreatment receives the app, locale
		// and date, not the group.
		StandardPromptGroup standardPromptGroup = localeToPromptMap.get(locale);

		if (standardPromptGroup == null) {
			log.warn("Locale [" + locale + "] not found in SMP database for trigger [" + trigger + "]");
			return CallTreatment.empty();
		}

		try {
			return CallTreatmentFacade.determineCallTreatment(app, locale, date);
		} catch (Exception e) {
			log.warn("Return Call Treatment threw an exception " + e.getMessage());
			return CallTreatment.empty();
		}

	}

	/**
	 * Completed is final: any other state, including SystemCancelled, may be set to any status,
	 * but a Completed one is refused.
	 */
	public RecordingState setRecordingStatus(String recording_id, RecordingStatus status) throws SmpNotFoundException, SmpIllegalDataException {

		RecordingState state = repo.findOneByRecordingId(recording_id);
		if (null == state) {
			throw new SmpNotFoundException(recording_id, "Recording Status");
		}

		if (RecordingStatus.Completed.equals(state.getStatus())) {
			throw new SmpIllegalDataException("Recording id " + recording_id + " already completed");
		}

		state.setStatus(status);
		return repo.save(state);
	}

	public RecordingState startRecording(StartRecordingParams params) throws SmpIllegalDataException {

		// Random UUID string used both as the stored key and as the id sent with the call, so
		// setRecordingStatus can later find this record.
		String recordingId = UUID.randomUUID().toString();

		// Inserted before the call is placed, so the record already exists when status updates for
		// this id arrive.
		RecordingState state = repo.insert(new RecordingState(recordingId, RecordingStatus.Calling, params.getPromptName(), params.getLocale()));
		log.debug("Saved state to db: " + state);
		try {
			// A false result and a thrown exception both fall through to the cancellation below.
			boolean result = uccxRecordingRest.callRecording(recordingId, params, smpHostname);
			if (result) {
				log.debug("callRecording - successful!");
				return state;
			}
		} catch (Exception e) {
			log.debug("callRecording - NOT successful!");
		}

		// the call was not placed, so no status callback will come
		state.setStatus(RecordingStatus.SystemCancelled);
		// Returns the saved cancelled state instead of throwing, so callers must check the status.
		return repo.save(state);
	}

	public RecordingState getRecordingStatus(String recording_id) throws SmpNotFoundException {
		RecordingState state = repo.findOneByRecordingId(recording_id);
		if (null == state) {
			throw new SmpNotFoundException(recording_id, "Recording Status");
		}
		return state;
	}

	public byte[] getPromptFile(String locale, String name) throws SmpNotFoundException {

		try {
		    // For example, greeting becomes greeting.wav, and a name already ending in .wav is
		    // kept; the check is case-sensitive, so .WAV gets a second extension.
		    if (!name.endsWith(".wav")) {
		       name = name + ".wav";
            }
            ResponseEntity<byte[]> blob = uccxWebApi.getPromptByName(locale, name);
			return blob.getBody();
		} catch (Exception e) {
			SmpNotFoundException snfe = new SmpNotFoundException(locale + "/" + name, "UCCX Prompts", e);
			log.error("getPromptFile: ", snfe);
			throw snfe;
		}
	}
}
