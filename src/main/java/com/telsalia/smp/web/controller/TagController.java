/*
 * Exposes location and group tags under /api/tags: a user role can read the whole set, and an
 * admin can replace it in one POST. Both calls go straight to the tag facade.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.LocationOrGroupTag;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.logic.TagDataFacade;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/tags")
public class TagController extends BaseController {

    protected TagDataFacade tagFacade;

    @Autowired
    public TagController(TagDataFacade tagFacade) {
        this.tagFacade = tagFacade;
    }

    /**
     * This read is guarded by ROLE_USER, unlike the unannotated reads in the other controllers.
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_USER")
    public Set<LocationOrGroupTag> getAll() {
        return tagFacade.getAll();
    }

    /**
     * The whole set is posted in one request; the response is whatever set the facade returns
     * after the update, and the facade's checked exceptions propagate to Spring.
     */
    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public Set<LocationOrGroupTag> updateAll(@RequestBody Set<LocationOrGroupTag> tags) throws SmpNotAuthorizedException, SmpIllegalDataException {
        return tagFacade.updateAll(tags);
    }

}
