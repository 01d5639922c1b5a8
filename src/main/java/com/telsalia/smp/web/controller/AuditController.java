/*
 * Read-only endpoints over the audit trail under /api/audit, each delegating to
 * AuditTrailDataFacade and wrapping the result in a 200 response. The class does not extend
 * BaseController, so those exception handlers don't apply here; only the id lookup maps its
 * not-found case itself.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.domain.AuditEntry;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.logic.AuditTrailDataFacade;

import java.time.Instant;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/api/audit")
public class AuditController {
    
    protected AuditTrailDataFacade auditFacade;
    
    @Autowired
    public AuditController(AuditTrailDataFacade auditFacade) {
        this.auditFacade = auditFacade;
    }

    @RequestMapping(value = "/now", method = RequestMethod.GET)
    public Instant getInstant() {
        // Lets clients read the server's current time, serialized by whatever Instant serializer
        // the mapper uses.
        return Instant.now();
    }

    @RequestMapping(value = "/all", method = RequestMethod.GET)
    public ResponseEntity<List<AuditEntry>> getAll() {
        return new ResponseEntity<>(auditFacade.findAll(), HttpStatus.OK);
    }

    /**
     * Spring ranks literal segments above variables, so /count/5 lands here rather than in the
     * two-variable route below, and /id/... likewise.
     */
    @RequestMapping(value = "/count/{count}", method = RequestMethod.GET)
    public ResponseEntity<List<AuditEntry>> getAuditCount(@PathVariable int count) {
        return new ResponseEntity<>(auditFacade.getMostRecent(count), HttpStatus.OK);
    }

    @RequestMapping(value = "/id/{id}", method = RequestMethod.GET)
    public ResponseEntity<AuditEntry> getAuditEntry(@PathVariable String id) {
        try {
            return new ResponseEntity<AuditEntry>(auditFacade.findOneById(id), HttpStatus.OK);
        } catch (SmpNotFoundException e) {
            // Answers 404 with an empty body instead of an error payload.
            return new ResponseEntity<AuditEntry>(HttpStatus.NOT_FOUND);
        }
    }

    @RequestMapping(value = "/{fromSec}/{toSec}", method = RequestMethod.GET)
    public ResponseEntity<List<AuditEntry>> getAuditDate(@PathVariable int fromSec, @PathVariable int toSec) {
        // Both bounds are whole seconds since the epoch, held in int; for example 0 and 86400 span
        // the first day after the epoch, and a segment that isn't an int fails binding before this
        // runs.
        return new ResponseEntity<>(auditFacade.getBetweenDates(Instant.ofEpochSecond(fromSec), 
                Instant.ofEpochSecond(toSec)), HttpStatus.OK);
    }
}
