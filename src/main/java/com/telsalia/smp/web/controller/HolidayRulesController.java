/*
 * Endpoints for reading and changing holiday rules under /api/holidayRules, each a direct call
 * into HolidayRuleDataFacade. Reads need no role here, while create, update and delete all require
 * ROLE_ADMIN through @Secured, and BaseController turns a refusal into 403. Facade exceptions also
 * map through BaseController: SmpIllegalDataException to 422 and SmpNotAuthorizedException to 401.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.HolidayRule;
import com.telsalia.smp.domain.frontend.SmpDatabaseId;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.HolidayRuleDataFacade;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/holidayRules")
public class HolidayRulesController extends BaseController {

    private HolidayRuleDataFacade holidayRuleFacade;

    @Autowired
    public HolidayRulesController(HolidayRuleDataFacade holidayRuleFacade) {
        this.holidayRuleFacade = holidayRuleFacade;
    }

    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Set<HolidayRule> getAllHolidayRules() {
        // Returned as a Set, so the rules come back without duplicates and in no order that this
        // method fixes.
        return holidayRuleFacade.getAllHolidayRules();
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public HolidayRule getHolidayRuleForId(@PathVariable String id) throws SmpNotFoundException {
        // An unknown id raises SmpNotFoundException, which has no dedicated handler in
        // BaseController.
        return holidayRuleFacade.findOneById(id);
    }

    @RequestMapping(value = "", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId createHolidayRule(@RequestBody HolidayRule holidayRule) throws SmpIllegalDataException, SmpNotAuthorizedException {
        // Validation failures in the facade come back as 422; the response carries the new rule's
        // id.
        return holidayRuleFacade.create(holidayRule);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId updateHolidayRule(@PathVariable String id, @RequestBody HolidayRule holidayRule) throws SmpIllegalDataException, SmpNotAuthorizedException {
        // The path id is passed alongside the body, and this endpoint always sends true as the
        // facade's third argument.
        return holidayRuleFacade.update(id, holidayRule, true);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public void deleteHolidayRuleForId(@PathVariable String id) throws SmpNotAuthorizedException, SmpIllegalDataException {
        // A delete refused as SmpIllegalDataException gives 422; success returns 200 with an empty
        // body.
        holidayRuleFacade.delete(id);
    }
}
