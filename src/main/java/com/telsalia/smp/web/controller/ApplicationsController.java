/*
 * Exposes endpoints for applications and their per-user permissions under /api/applications. Each
 * request goes straight to ApplicationDataFacade, and SettingsDataFacade is used only to check the
 * license before a creation. Because the class extends BaseController, facade exceptions reach
 * those handlers: SmpNotAuthorizedException becomes 401, and SmpInvalidLicenseException becomes
 * 401 with a LICENSE_INVALID error. @Secured requires ROLE_ADMIN for create and delete and
 * ROLE_USER for update; the other endpoints carry no role annotation of their own.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.ApplicationUserPermission;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.frontend.LicenseValidity;
import com.telsalia.smp.domain.frontend.SmpDatabaseId;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpInvalidLicenseException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.ApplicationDataFacade;
import com.telsalia.smp.logic.SettingsDataFacade;

import java.util.List;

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
@RequestMapping("/api/applications")
public class ApplicationsController extends BaseController {
    protected ApplicationDataFacade appFacade;
    protected SettingsDataFacade settingsFacade;

    @Autowired
    public ApplicationsController(ApplicationDataFacade appFacade, SettingsDataFacade settingsFacade) {
        this.appFacade = appFacade;
        this.settingsFacade = settingsFacade;
    }

    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public List<ApplicationUserPermission> getAllApplications() {
        return appFacade.findAll();
    }

    @RequestMapping(value = "/{id}/users", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public List<ApplicationUserPermission> getAllApplicationUsers(@PathVariable String id) throws SmpNotFoundException {
        // An unknown id surfaces as SmpNotFoundException from the facade; BaseController has no
        // handler dedicated to that type.
        return appFacade.findUsers(id);
    }

    @RequestMapping(value = "/{id}/users", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    public List<ApplicationUserPermission> saveApplicationUsers(@PathVariable String id, @RequestBody List<ApplicationUserPermission> perms) throws SmpNotFoundException, SmpNotAuthorizedException {
        // The body is bound from a JSON array of ApplicationUserPermission, and the list the
        // facade returns becomes the response.
        return appFacade.saveUsers(id, perms);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public ApplicationUserPermission getApplicationForId(@PathVariable String id) throws SmpNotFoundException {
        return appFacade.findOneById(id);
    }

    @RequestMapping(value = "", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public SmpDatabaseId createApplication(@RequestBody UccxApplication app) throws SmpInvalidLicenseException {
        // Any exception in this block, including a null validity or the invalid-license exception
        // thrown just below, is replaced by a new SmpInvalidLicenseException, so the client gets
        // the license error rather than a 500.
        try {
            LicenseValidity licenseValidity = settingsFacade.getLicenseValidity();
            if (!licenseValidity.isValid()) {
                throw new SmpInvalidLicenseException();
            }
        } catch (Exception e) {
            throw new SmpInvalidLicenseException();
        }

        // Reached only when the license reports valid; the response carries the new record's id.
        return appFacade.create(app);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_USER")
    public SmpDatabaseId updateApplication(@PathVariable String id, @RequestBody UccxApplication app) throws SmpIllegalDataException, SmpNotAuthorizedException {
        // No license check runs on update, unlike create.
        return appFacade.update(id, app);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    @Secured("ROLE_ADMIN")
    @ResponseStatus(HttpStatus.OK)
    public void deleteApplicationForId(@PathVariable String id) throws SmpNotAuthorizedException, SmpNotFoundException {
        // Returns 200 with an empty body once the facade deletes without throwing.
        appFacade.delete(id);
    }
}
