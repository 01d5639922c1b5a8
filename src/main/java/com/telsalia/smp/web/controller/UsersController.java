/*
 * Manages application users under /api/users: listing, creation of local and LDAP users, LDAP
 * lookups, password changes, and read, update and delete of one user by id, each passed to the
 * user facade. Most endpoints need the admin role; the password change needs only the user role,
 * and the full listing has no role annotation. Paths under /c/ cover creation and LDAP queries,
 * and paths under /rud/ address a single user by id.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.User;
import com.telsalia.smp.domain.frontend.PasswordResult;
import com.telsalia.smp.domain.frontend.SmpPassword;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.UserDataFacade;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/users")
public class UsersController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(UsersController.class);
    protected UserDataFacade userFacade;

    @Autowired
    public UsersController(UserDataFacade userFacade) {
        this.userFacade = userFacade;
    }

    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public List<User> getAllUsers() {
        // No role annotation, so access depends only on whatever security applies outside this
        // method.
        return userFacade.findAll();
    }

    /**
     * Answers 201 Created with the user object the facade returns.
     */
    @RequestMapping(value = "/c/local", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    @Secured("ROLE_ADMIN")
    public User createLocalUser(@RequestBody User user) throws SmpIllegalDataException, SmpNotAuthorizedException {
        return userFacade.createLocal(user);
    }

    /**
     * Same shape as local creation but routed to the facade's LDAP create method.
     */
    @RequestMapping(value = "/c/ldap", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    @Secured("ROLE_ADMIN")
    public User createLdapUser(@RequestBody User user) throws SmpIllegalDataException, SmpNotAuthorizedException {
        return userFacade.createLdap(user);
    }

    @RequestMapping(value = "/c/ldapUserCheck", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public String checkValidLdapUser(@RequestParam String userId)
    {
        // The user id is logged at info level both before and after the lookup.
        log.info("Ldap User Check Begun For " + userId);
        boolean exists = userFacade.ldapUserExists(userId);
        log.info("Ldap User Check Complete with result: "+userId+" is Ldap = "+exists);

        // The JSON is built by hand with the boolean in quotes, so the body is {"exists": "true"}
        // or {"exists": "false"}, a string value rather than a JSON boolean.
        return "{\"exists\": \"" + exists + "\"}";
    }

    @RequestMapping(value = "/c/ldapUserSearch", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public List<UserDataFacade.Person> searchLdapUser(@RequestParam String userId)
    {
        // The request parameter userId is passed as the search input; how matching works is up to
        // the facade.
        return userFacade.searchLdapUser(userId);
    }

    @RequestMapping(value = "/c/ldapUsers", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public List<UserDataFacade.Person> retrieveAllLdapUsers()
    {
        // Takes no input and returns the person list the facade produces.
        return userFacade.getAllPersonNames();
    }

    @RequestMapping(value = "/password", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_USER")
    public PasswordResult changePassword(@RequestBody SmpPassword password) {
        // No user id appears in the path; the password body is passed to the facade as is.
        return userFacade.changePassword(password);
    }

    @RequestMapping(value = "/rud/{id}/resetPassword", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public PasswordResult resetPassword(@PathVariable String id) {
        // Takes no request body; the facade's result object is returned to the admin.
        return userFacade.resetPassword(id);
    }

    @RequestMapping(value = "/rud/{id}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public User getUserForId(@PathVariable String id) {
        return userFacade.findOneById(id);
    }

    @RequestMapping(value = "/rud/{id}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public User update(@PathVariable String id, @RequestBody User user) throws SmpIllegalDataException, SmpNotAuthorizedException, SmpNotFoundException {
        // The path id and the body are passed to the facade as separate arguments, and its checked
        // exceptions propagate to Spring.
        return userFacade.update(id, user);
    }

    @RequestMapping(value = "/rud/{id}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    @Secured("ROLE_ADMIN")
    public void delete(@PathVariable String id) throws SmpNotAuthorizedException, SmpNotFoundException {
        // Returns no body; a missing user surfaces through the facade's not-found exception.
        userFacade.delete(id);
    }

}
