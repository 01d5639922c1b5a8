/*
 * Manages holiday schemas, which are named sets of holiday rules, through the schema repository.
 * Create, update and delete need admin status or edit permission, and create and update also need
 * every rule in the schema to already have an ID. A schema cannot be deleted while an application
 * uses it, and isHolidayRuleUsed lets HolidayRuleDataFacade block deleting rules that any schema
 * holds. At startup it makes sure an empty "default-schema" and a "Default US Holidays" schema
 * exist; HolidayRuleDataFacade later fills the second one.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.HolidaySchemaRepository;
import com.telsalia.smp.domain.AuditTrailActions;
import com.telsalia.smp.domain.AuditTrailObjectTypes;
import com.telsalia.smp.domain.HolidayRule;
import com.telsalia.smp.domain.HolidaySchema;
import com.telsalia.smp.domain.frontend.SmpDatabaseId;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.web.security.CurrentUser;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.UsesJava8;
import org.springframework.stereotype.Component;

@Component
@UsesJava8
public class HolidaySchemaDataFacade {
    protected HolidaySchemaRepository repo;
    protected ApplicationDataFacade appFacade;
    protected ApplicationUserPermissionsDataFacade aupFacade;
    protected UserDataFacade userFacade;
    protected AuditTrailDataFacade auditFacade;

    @Autowired
    public HolidaySchemaDataFacade(HolidaySchemaRepository repo, ApplicationDataFacade appFacade,
                                   ApplicationUserPermissionsDataFacade aupFacade, UserDataFacade userFacade, AuditTrailDataFacade auditFacade) {
        this.repo = repo;
        this.appFacade = appFacade;
        this.aupFacade = aupFacade;
        this.userFacade = userFacade;
        this.auditFacade = auditFacade;
    }


    protected void checkCreateOrUpdate(HolidaySchema schema) throws SmpIllegalDataException, SmpNotAuthorizedException {
        if (null == schema) {
            throw new SmpIllegalDataException("Must be a valid HolidaySchema object");
        }
        if (!CurrentUser.isAdmin() && !aupFacade.getHasEditPermissions()) {
            throw new SmpNotAuthorizedException("create or update holiday schemas");
        }
        // Rules are held by reference, so each must already be stored with an ID. A single rule
        // with a null or empty ID rejects the whole schema, while an empty rule set passes.
        for (HolidayRule h : schema.getHolidayRules()) {
            if (null == h.getId() || h.getId().isEmpty()) {
                throw new SmpIllegalDataException("Cannot create or update a schema with invalid holiday rules.");
            }
        }
    }

    public SmpDatabaseId create(HolidaySchema schema) throws SmpIllegalDataException, SmpNotAuthorizedException {
        checkCreateOrUpdate(schema);
        // Create only accepts a schema without an ID. The audit entry is written before the
        // insert, and the returned ID is the one the repository assigns.
        if (null == schema.getId() || schema.getId().isEmpty()) {
            auditFacade.LogAction(AuditTrailActions.Create, AuditTrailObjectTypes.HolidaySchema, schema.getName());
            return new SmpDatabaseId(repo.insert(schema).getId(), "HolidaySchema");
        } else {
            throw new SmpIllegalDataException("ID must be empty to create");
        }
    }

    /**
     * With check=false the permission check, the rule-ID check and the audit entry are all
     * skipped, and only the match between the URL ID and the payload ID remains.
     * HolidayRuleDataFacade's startup seeding uses that path.
     */
    public SmpDatabaseId update(String id, HolidaySchema schema, Boolean check) throws SmpIllegalDataException, SmpNotAuthorizedException {
        if (check) {
            checkCreateOrUpdate(schema);
        }

        if (id != null && !id.isEmpty()) {
            if (id.equals(schema.getId())) {
                if (check) {
                    auditFacade.LogAction(AuditTrailActions.Update, AuditTrailObjectTypes.HolidaySchema, schema.getName());
                }
                return new SmpDatabaseId(repo.save(schema).getId(), "HolidaySchema");
            } else {
                throw new SmpIllegalDataException("URL ID must match payload ID");
            }
        } else {
            throw new SmpIllegalDataException("ID must be valid to create");
        }
    }

    public HolidaySchema findOneById(String id) {

        return repo.findOneById(id);
    }

    public HolidaySchema findOneByName(String name) {

        return repo.findOneByName(name);
    }

    public Set<HolidaySchema> findAll() {

        List<HolidaySchema> schemas = repo.findAll();
        // A null result from the repository becomes an empty set, so callers never get null.
        return (null == schemas) ? new HashSet<>() : new HashSet<>(schemas);
    }

    public void delete(String id) throws SmpNotAuthorizedException, SmpIllegalDataException {
        if (!CurrentUser.isAdmin() && !aupFacade.getHasEditPermissions()) {
            throw new SmpNotAuthorizedException("delete holiday schemas");
        }
        // This lookup applies no permission filter; the permission was already checked above. The
        // schema is then deleted by entity rather than by ID.
        HolidaySchema schema = findOneById(id);
        if (null == schema) {
            throw new SmpIllegalDataException("Cannot delete a non-existent holiday schema");
        }
        if (appFacade.isHolidaySchemaUsed(id)) {
            throw new SmpIllegalDataException("Cannot delete holiday schema in use by an application");
        }
        auditFacade.LogAction(AuditTrailActions.Delete, AuditTrailObjectTypes.HolidaySchema, schema.getName());
        repo.delete(schema);
    }

    /**
     * Scans every rule of every schema and stops at the first rule whose ID matches, so the cost
     * grows with the total number of rules. When no schema exists it returns false.
     */
    public boolean isHolidayRuleUsed(String holidayRuleId) {
        List<HolidaySchema> all = repo.findAll();
        for (HolidaySchema schema : all) {
            for (HolidayRule holidayRule : schema.getHolidayRules()) {
                if (holidayRule.getId().equals(holidayRuleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On each startup "default-schema" is created if it is missing, or has its rules reset to
     * empty if it exists, so rules added to it do not survive a restart. "Default US Holidays" is
     * only inserted when missing and is never reset here, so the rules seeded into it persist.
     */
    @PostConstruct
    protected void makeDefaultHolidaySchema() {
        HolidaySchema existing = findOneByName("default-schema");
        Set<HolidayRule> noHolidayRules = Collections.emptySet();
        if (null == existing) {
            HolidaySchema created = new HolidaySchema("default-schema", noHolidayRules);
            repo.insert(created);
        } else {
            existing.setName("default-schema");
            existing.setHolidayRules(noHolidayRules);
            repo.save(existing);
        }

        existing = findOneByName("Default US Holidays");
        if (null == existing) {
            HolidaySchema created = new HolidaySchema("Default US Holidays", noHolidayRules);
            repo.insert(created);
        }
    }

}
