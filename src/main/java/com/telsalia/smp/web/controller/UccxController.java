/*
 * Proxies contact-center data under /api/uccx to three facades: recording control and prompt files
 * go to the UCCX facade, app triggers, locales and prompt listings go to the Informix facade, and
 * user names go to the Finesse facade. Several GET endpoints have a DELETE twin on the same path
 * that calls the facade's clear method, so each pair reads and resets whatever that facade holds.
 * No endpoint here has a role annotation. Only starting a recording logs its result.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.finesse.FinesseUser;
import com.telsalia.smp.domain.frontend.StartRecordingParams;
import com.telsalia.smp.domain.frontend.UccxLocaleItem;
import com.telsalia.smp.domain.informix.InformixPrompt;
import com.telsalia.smp.domain.informix.InformixTriggerApp;
import com.telsalia.smp.domain.uccx.RecordingState;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.FinesseDataFacade;
import com.telsalia.smp.logic.InformixDataFacade;
import com.telsalia.smp.logic.UccxDataFacade;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/uccx")
public class UccxController extends BaseController {

    /**
     * Used only by startRecording.
     */
    private static final Logger log = LoggerFactory.getLogger(UccxController.class);
    protected UccxDataFacade uccxFacade;
    protected InformixDataFacade informixFacade;
    protected FinesseDataFacade finesseFacade;

    @Autowired
    public UccxController(UccxDataFacade uccxFacade, InformixDataFacade informixFacade, FinesseDataFacade finesseFacade) {
        this.uccxFacade = uccxFacade;
        this.informixFacade = informixFacade;
        this.finesseFacade = finesseFacade;
    }

    /**
     * The relative path has no leading slash; Spring joins it to the class-level /api/uccx either
     * way.
     */
    @RequestMapping(value = "start_recording", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public RecordingState startRecording(@RequestBody StartRecordingParams params) throws SmpIllegalDataException {
        RecordingState state = uccxFacade.startRecording(params);
        // The state is logged at debug level through its toString before it is returned to the
        // client.
        log.debug("startRecording, state: " + state);
        return state;
    }

    @RequestMapping(value = "apps_triggers", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public List<InformixTriggerApp> getAppNames() throws SmpNotFoundException {
        return informixFacade.findAppsTriggers();
    }

    /**
     * Same path as the GET above; DELETE calls the facade's clear method, and what gets cleared is
     * defined there.
     */
    @RequestMapping(value = "apps_triggers", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    public void clearAppNames() {
        informixFacade.clearAppsTriggers();
    }

    @RequestMapping(value = "user_names", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public List<FinesseUser> getUserNames() throws SmpNotFoundException {
        return finesseFacade.findUserNames();
    }

    /**
     * DELETE twin of the user name listing.
     */
    @RequestMapping(value = "user_names", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    public void clearUserNames() {
        finesseFacade.clearUserNames();
    }

    @RequestMapping(value = "locales", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Map<String, UccxLocaleItem> getLocales() throws SmpNotFoundException {
        return informixFacade.findLocales();
    }

    @RequestMapping(value = "prompts", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Map<String, List<InformixPrompt>> getPrompts() throws SmpNotFoundException {
        return informixFacade.findPrompts();
    }

    /**
     * Sends the prompt's raw bytes as the response body; both path parts are handed to the facade
     * as given.
     */
    @RequestMapping(value = "prompt/{locale}/{name}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public byte[] getPrompt(@PathVariable String locale,
                            @PathVariable String name) throws SmpNotFoundException {
        return uccxFacade.getPromptFile(locale, name);
    }

    /**
     * Unlike its siblings this path starts with a slash; binding relies on the path variable name
     * matching the parameter name recording_id.
     */
    @RequestMapping(value = "/call_recording/{recording_id}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public RecordingState getRecordingStatus(@PathVariable String recording_id) throws SmpNotFoundException {
        return uccxFacade.getRecordingStatus(recording_id);
    }

    /**
     * DELETE twin of the prompts listing.
     */
    @RequestMapping(value = "prompts", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    public void clearPrompts() {
        informixFacade.clearPrompts();
    }

}
