/*
 * Maps exceptions to HTTP statuses for controllers that extend this class, with each handler
 * logging a warning. Spring picks the handler whose exception type is closest to the one thrown,
 * so the Exception handler only takes what the other handlers don't.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.exception.SmpError;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpInvalidLicenseException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;

@RequestMapping("/api")
public abstract class BaseController {

    private static final Logger log = LoggerFactory.getLogger(BaseController.class);

    @ExceptionHandler(SmpIllegalDataException.class)
    @ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
    public void handle(SmpIllegalDataException e) {
        // Illegal input becomes 422 with no body.
        log.warn("SmpIllegalDataException: " + e.getMessage());
    }

    @ExceptionHandler(SmpNotAuthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public void handle(SmpNotAuthorizedException e) {
        // Maps to 401, while a role refusal below maps to 403.
        log.warn("SmpNotAuthorizedException: " + e.getMessage());
    }

    /**
     * A role that @Secured refuses.
     */
    @ExceptionHandler(AccessDeniedException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public void handle(AccessDeniedException e) {
        log.warn("AccessDeniedException: " + e.getMessage());
    }

    @ExceptionHandler(SmpInvalidLicenseException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public SmpError handle(SmpInvalidLicenseException e) {
        log.warn("SmpInvalidLicenseException: " + e.getMessage());
        // The only handler that returns a value: an SmpError with a fixed code and message, so a
        // license problem can be told apart from other 401 responses.
        return new SmpError("LICENSE_INVALID", "The current license key is invalid.");
    }

    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public void handle(Exception e) {
        // Passing the exception as the last argument logs its stack trace, unlike the message-only
        // handlers above.
        log.warn("Exception: ", e);
    }
}
