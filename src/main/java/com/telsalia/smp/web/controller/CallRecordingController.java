/*
 * Sets the recording state of a call through a single GET endpoint at /call_recording that returns
 * XML. Both query parameters are optional, so id and status may arrive as null and the facade
 * decides how to treat that. Errors go through BaseController's mappings, where
 * SmpIllegalDataException gives 422.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.uccx.RecordingState;
import com.telsalia.smp.domain.uccx.RecordingStatus;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.UccxDataFacade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/call_recording")
public class CallRecordingController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(CallRecordingController.class);

    protected UccxDataFacade uccxFacade;

    @Autowired
    public CallRecordingController(UccxDataFacade uccxFacade) {
        this.uccxFacade = uccxFacade;
    }

    /**
     * Spring converts status from an enum constant name; a value that matches no RecordingStatus
     * constant fails binding before the method runs.
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public RecordingState setRecordingStatus(@RequestParam(required = false) String id,
                                             @RequestParam(required = false) RecordingStatus status) throws SmpNotFoundException, SmpIllegalDataException 
    {
        // Logged at debug with the raw values, so a missing parameter shows as null.
        log.debug("Set Recording Status, ID=[" + id + "], Status=[" + status + "]");
        return uccxFacade.setRecordingStatus(id, status);
    }
}
