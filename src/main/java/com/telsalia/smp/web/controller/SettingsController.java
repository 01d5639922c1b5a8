/*
 * Serves system information and license management under /api/settings, with each endpoint
 * delegating to a settings facade. Only setting the license key carries the admin role. LDAP
 * status is derived by inverting the facade's disabled flag, and the time zone is read through a
 * static facade method rather than the injected instance.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.SmpVersion;
import com.telsalia.smp.domain.frontend.Alert;
import com.telsalia.smp.domain.frontend.LdapStatus;
import com.telsalia.smp.domain.frontend.LicenseKey;
import com.telsalia.smp.domain.frontend.LicenseValidity;
import com.telsalia.smp.domain.frontend.SmpDateTime;
import com.telsalia.smp.domain.frontend.SmpTimeZone;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.logic.SettingsDataFacade;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/settings")
public class SettingsController extends BaseController {

    protected SettingsDataFacade settingsFacade;

    /**
     * Package-private constructor; Spring can still inject through it.
     */
    @Autowired
    SettingsController(SettingsDataFacade settingsFacade) {

        this.settingsFacade = settingsFacade;

    }

    @RequestMapping(value = "/ldap/status", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public LdapStatus getLdapStatus() {

        // The facade reports whether LDAP is disabled, so the value is negated: a disabled LDAP
        // yields a status built with false.
        return new LdapStatus(!settingsFacade.isLdapDisabled());

    }

    @RequestMapping(value = "/license", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public LicenseKey getLicenseKey() {

        return settingsFacade.getLicenseKey();

    }

    /**
     * The key is bound from a request parameter, not the body, so Spring must convert the
     * parameter string into a LicenseKey.
     */
    @RequestMapping(value = "/license", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public void setLicenseKey(@RequestParam LicenseKey licenseKey) throws SmpNotAuthorizedException {

        settingsFacade.setLicenseKey(licenseKey);

    }

    /**
     * No method is given, so this mapping answers any HTTP method, as do the alerts and version
     * mappings below.
     */
    @RequestMapping("/license/validity")
    @ResponseStatus(HttpStatus.OK)
    public LicenseValidity getLicenseValidity() {

        return settingsFacade.getLicenseValidity();

    }

    @RequestMapping("/alerts")
    @ResponseStatus(HttpStatus.OK)
    public List<Alert> getAlerts() {

        return settingsFacade.getAlerts();

    }

    @RequestMapping("/version")
    @ResponseStatus(HttpStatus.OK)
    public SmpVersion getVersion() {

        return settingsFacade.getVersion();

    }

    @RequestMapping(value = "/timezone", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public SmpTimeZone getTimeZone() {

        // Static call; it does not go through the injected facade instance.
        return SettingsDataFacade.getSystemTimezone();

    }

    @RequestMapping(value = "/datetime", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public SmpDateTime getDateTime() {

        // Unlike the time zone, the date and time come from the injected facade instance.
        return settingsFacade.getSystemDatetime();

    }
}
