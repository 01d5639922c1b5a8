/*
 * Handles POST /api/login. It finds the user by userId, picks one of three password checks from
 * the domain and the stored hash, and on success returns a token from TokenService naming that
 * user. Each failure is thrown as SmpInvalidLoginException, which this class's handler logs and
 * turns into a 401 with no body.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.JwtToken;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.domain.frontend.LoginDomains;
import com.telsalia.smp.domain.frontend.LoginParams;
import com.telsalia.smp.exception.SmpInvalidLoginException;
import com.telsalia.smp.logic.FinesseDataFacade;
import com.telsalia.smp.logic.UserDataFacade;
import com.telsalia.smp.web.security.PasswordEncoder;
import com.telsalia.smp.web.security.TokenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Sign-in. SMP users are checked by their stored password hash, or against LDAP when they have
 * none; FINESSE users by the Finesse server, and they must be users here too.
 */
@RestController
@RequestMapping("/api/login")
public class LoginController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    protected UserDataFacade userFacade;
    protected FinesseDataFacade finesseFacade;
    protected TokenService tokens;

    @Autowired
    public LoginController(UserDataFacade userFacade, FinesseDataFacade finesseFacade, TokenService tokens) {
        this.userFacade = userFacade;
        this.finesseFacade = finesseFacade;
        this.tokens = tokens;
    }

    /**
     * Accepts JSON only; with the class mapping the path is /api/login, which SecurityConfig
     * leaves open.
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public JwtToken login(@RequestBody LoginParams params) throws SmpInvalidLoginException {
        User user = userFacade.findOneByUserId(params.getUserId());
        // An unknown user and a missing password fail the same way, before any domain check, so
        // none of the checks below gets a null password.
        if (user == null || params.getPassword() == null) {
            throw new SmpInvalidLoginException("Unknown user " + params.getUserId());
        }
        boolean valid;
        // Writing the constant first lets a null domain through without error; a null domain, like
        // any domain other than FINESSE, falls to the local or LDAP check.
        if (LoginDomains.FINESSE.equals(params.getDomain())) {
            valid = finesseFacade.validateUser(params);
        } else if (user.getHashedPassword() != null && user.getHashedPassword().getHash() != null && !user.getHashedPassword().getHash().isEmpty()) {
            // the same test of a local account as UserDataFacade.changePassword makes
            valid = PasswordEncoder.matches(params.getPassword(), user.getHashedPassword());
        } else {
            // Reached only when the user has no stored hash or an empty one.
            valid = userFacade.ldapAuthenticate(params.getUserId(), params.getPassword());
        }
        // A false result from any of the three checks ends here with the same kind of exception.
        if (!valid) {
            throw new SmpInvalidLoginException("Wrong credentials for " + params.getUserId());
        }
        // The token holds the stored userId, which JwtAuthenticationFilter looks up again on every
        // later request.
        return tokens.create(user.getUserId());
    }

    /**
     * The handler returns nothing, so the 401 has an empty body; the message with the userId goes
     * only to the log.
     */
    @ExceptionHandler(SmpInvalidLoginException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public void handle(SmpInvalidLoginException e) {
        log.warn("SmpInvalidLoginException: " + e.getMessage());
    }
}
