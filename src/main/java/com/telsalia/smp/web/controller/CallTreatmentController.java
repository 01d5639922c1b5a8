/*
 * Serves call treatment XML under /call_treatment, chosen by a trigger, a locale and an optional
 * date taken from the path. Two routes pass these to UccxDataFacade. The other four catch paths
 * with no segment, one segment or more than three, and answer 200 with CallTreatment.empty()
 * rather than 404. The class does not extend BaseController, so its handlers don't map facade
 * exceptions here.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.uccx.CallTreatment;
import com.telsalia.smp.logic.UccxDataFacade;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/call_treatment")
public class CallTreatmentController {

    private static final Logger log = LoggerFactory.getLogger(CallTreatmentController.class);

    protected UccxDataFacade uccxFacade;

    @Autowired
    public CallTreatmentController(UccxDataFacade uccxFacade) {
        this.uccxFacade = uccxFacade;
    }

    /**
     * Spring converts the locale segment with its String-to-Locale conversion, so en_US yields the
     * en_US locale.
     */
    @RequestMapping(value = "{trigger}/{locale}", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public CallTreatment getCallTreatment(@PathVariable String trigger,
                                          @PathVariable Locale locale) {
        log.info("getCallTreatment 1");
        // The two-segment form sends an empty date string; for example /call_treatment/T1/en_US
        // calls the facade with T1, en_US and "".
        return uccxFacade.getCallTreatment(trigger, locale, "");
    }

    @RequestMapping(value = "{trigger}/{locale}/{date}", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public CallTreatment getCallTreatment(@PathVariable String trigger,
                                          @PathVariable Locale locale,
                                          @PathVariable String date) {
        log.info("getCallTreatment 2");
        // The date segment is passed as raw text, and its format is left to the facade.
        return uccxFacade.getCallTreatment(trigger, locale, date);
    }

    @RequestMapping(value = "/", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public CallTreatment getInvalidEndpointWithSlash() {
        return CallTreatment.empty();
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public CallTreatment getInvalidEndpointWithoutSlash() {
        return CallTreatment.empty();
    }

    /**
     * Catches four or more segments, which would otherwise match none of the routes above.
     */
    @RequestMapping(value = "{trigger}/{locale}/{date}/**", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public CallTreatment getInvalidEndpoint() {
        return CallTreatment.empty();
    }

    /**
     * A trigger alone, with no locale, also gets the empty treatment.
     */
    @RequestMapping(value = "{trigger}", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public CallTreatment getInvalidEndpointOneParam() {
        return CallTreatment.empty();
    }
}
