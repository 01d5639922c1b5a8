/*
 * Exposes holiday schemas over REST under /api/holiday_schemas and passes each request straight to
 * one of two facades, adding no logic of its own. Schema listing, lookup, create, update and
 * delete go to the schema facade, while linking or unlinking a holiday rule and a schema goes to
 * the holiday rule facade. Every write endpoint carries a Spring Security admin role check,
 * whereas the two GET endpoints carry no role annotation here. The controller keeps no state
 * beyond the two facades injected at construction.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.HolidaySchema;
import com.telsalia.smp.domain.frontend.SmpDatabaseId;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.HolidayRuleDataFacade;
import com.telsalia.smp.logic.HolidaySchemaDataFacade;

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
@RequestMapping("/api/holiday_schemas")
public class HolidaySchemasController extends BaseController {

    /**
     * Serves listing, lookup, create, update and delete of schemas.
     */
    protected HolidaySchemaDataFacade schemaFacade;
    /**
     * Used only by the add and remove rule endpoints.
     */
    protected HolidayRuleDataFacade holidayRuleFacade;

    /**
     * Constructor injection; both facades are set once here and never reassigned in this class.
     */
    @Autowired
    public HolidaySchemasController(HolidaySchemaDataFacade schemaFacade,
            HolidayRuleDataFacade holidayRuleFacade) {
        this.schemaFacade = schemaFacade;
        this.holidayRuleFacade = holidayRuleFacade;
    }

    /**
     * Both ids arrive from the path as raw strings; resolving them, and any not-found or
     * invalid-data outcome, is left to the facade, whose checked exceptions propagate to Spring's
     * error handling.
     */
    @RequestMapping(value = "/{holidaySchemaId}/addHolidayRule/{holidayRuleId}", method = RequestMethod.POST)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId addHolidayRuleToHolidaySchema(@PathVariable String holidaySchemaId,
                                           @PathVariable String holidayRuleId) throws SmpNotFoundException, SmpIllegalDataException, SmpNotAuthorizedException {

        return holidayRuleFacade.addHolidayRuleToHolidaySchema(holidaySchemaId, holidayRuleId);

    }

    /**
     * Uses DELETE with the same path shape as the add endpoint and returns the id object the
     * facade gives back.
     */
    @RequestMapping(value = "/{holidaySchemaId}/removeHolidayRule/{holidayRuleId}", method = RequestMethod.DELETE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId removeHolidayRuleFromHolidaySchema(@PathVariable String holidaySchemaId,
                                                @PathVariable String holidayRuleId) throws SmpNotFoundException, SmpIllegalDataException, SmpNotAuthorizedException {

        return holidayRuleFacade.removeHolidayRuleFromHolidaySchema(holidaySchemaId, holidayRuleId);

    }

    /**
     * The empty value maps to the collection root itself, so GET /api/holiday_schemas returns the
     * whole set.
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Set<HolidaySchema> getAllHolidaySchemas() {
        return schemaFacade.findAll();
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public HolidaySchema getHolidaySchemaForId(@PathVariable String id) {
        return schemaFacade.findOneById(id);
    }

    /**
     * Only JSON bodies are accepted; Spring rejects other content types before this method runs.
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId createHolidaySchema(@RequestBody HolidaySchema schema) throws SmpIllegalDataException, SmpNotAuthorizedException {
        return schemaFacade.create(schema);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId updateHolidaySchema(@PathVariable String id, @RequestBody HolidaySchema schema) throws SmpIllegalDataException, SmpNotAuthorizedException {
        // The third argument true is passed through unchanged, and its meaning lies in the facade;
        // the path id and the body are handed over as separate arguments.
        return schemaFacade.update(id, schema, true);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public void deleteHolidaySchemaForId(@PathVariable String id) throws SmpNotAuthorizedException, SmpIllegalDataException {
        schemaFacade.delete(id);
    }

}
