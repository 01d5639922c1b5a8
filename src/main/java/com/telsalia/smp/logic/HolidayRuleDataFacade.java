/*
 * Manages stored holiday rules: it finds, creates, updates and deletes them through the rule
 * repository, and links or unlinks them from holiday schemas held by HolidaySchemaDataFacade.
 * Writes need CurrentUser.isAdmin() or the edit permission from
 * ApplicationUserPermissionsDataFacade, and each checked create, update or delete writes an audit
 * entry before the repository call. Changes to schema membership are saved through the schema
 * facade's update with check set, so that facade's permission and rule-ID checks also apply. At
 * startup it fills the "Default US Holidays" schema with eight yearly rules when that schema has
 * none.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.HolidayRuleRepository;
import com.telsalia.smp.domain.AuditTrailActions;
import com.telsalia.smp.domain.AuditTrailObjectTypes;
import com.telsalia.smp.domain.HolidayRule;
import com.telsalia.smp.domain.HolidaySchema;
import com.telsalia.smp.domain.OpenCloseHours;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.domain.frontend.SmpDatabaseId;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.security.CurrentUser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.UsesJava8;
import org.springframework.stereotype.Component;

@Component
@UsesJava8
public class HolidayRuleDataFacade {
    private static final Logger log = LoggerFactory.getLogger(HolidayRuleDataFacade.class);

    protected HolidayRuleRepository repo;
    protected ApplicationUserPermissionsDataFacade aupFacade;
    protected UserDataFacade userFacade;
    protected HolidaySchemaDataFacade schemaFacade;
    protected AuditTrailDataFacade auditFacade;

    @Autowired
    public HolidayRuleDataFacade(HolidayRuleRepository repo, ApplicationUserPermissionsDataFacade aupFacade,
                                 UserDataFacade userFacade, HolidaySchemaDataFacade schemaFacade, AuditTrailDataFacade auditFacade) {
        this.repo = repo;
        this.aupFacade = aupFacade;
        this.userFacade = userFacade;
        this.schemaFacade = schemaFacade;
        this.auditFacade = auditFacade;
    }

    /**
     * The rule is looked up before the schema, so a missing rule is reported even when the schema
     * is also missing. The rule is added to the schema's in-memory set and the whole schema is
     * saved with check=true. That save rejects the schema if any rule in it lacks an ID or the
     * caller lacks edit rights, and it logs an Update audit entry. The returned ID is the
     * schema's, not the rule's.
     */
    public SmpDatabaseId addHolidayRuleToHolidaySchema(String holidaySchemaId, String holidayRuleId) throws SmpNotFoundException, SmpIllegalDataException, SmpNotAuthorizedException {
        HolidayRule holidayRule = repo.findOneById(holidayRuleId);
        if (holidayRule == null) {
            throw new SmpNotFoundException(holidayRuleId, "holidayRulesId");
        }
        HolidaySchema holidaySchema = schemaFacade.findOneById(holidaySchemaId);
        if (holidaySchema == null) {
            throw new SmpNotFoundException(holidaySchemaId, "holidaySchemaId");
        } else {
            holidaySchema.getHolidayRules().add(holidayRule);
            schemaFacade.update(holidaySchemaId, holidaySchema, true);
        }
        return new SmpDatabaseId(holidaySchemaId, "holidaySchemaId");
    }

    public SmpDatabaseId removeHolidayRuleFromHolidaySchema(String holidaySchemaId, String holidayRuleId) throws SmpNotFoundException, SmpIllegalDataException, SmpNotAuthorizedException {
        HolidayRule holidayRule = repo.findOneById(holidayRuleId);
        if (holidayRule == null) {
            throw new SmpNotFoundException(holidayRuleId, "holidayRulesId");
        }
        HolidaySchema holidaySchema = schemaFacade.findOneById(holidaySchemaId);
        if (holidaySchema == null) {
            throw new SmpNotFoundException(holidaySchemaId, "holidaySchemaId");
        } else {
            // remove reports whether the rule was present, which only changes the log level; the
            // schema is saved either way, so a removal that changes nothing still passes through
            // the schema facade's checks and audit entry.
            if (holidaySchema.getHolidayRules().remove(holidayRule)) {
                log.info("Successfully removed holiday rule [" + holidayRuleId + "] from holiday schema [" + holidaySchemaId + "]");
            } else {
                log.warn("Attempted to remove holiday rule [" + holidayRuleId + "] from holiday schema [" + holidaySchemaId + "], but not found in schema");
            }
            schemaFacade.update(holidaySchemaId, holidaySchema, true);
        }
        return new SmpDatabaseId(holidaySchemaId, "holidaySchemaId");
    }

    public HolidayRule findOneById(String id) throws SmpNotFoundException {
        User user = CurrentUser.get();
        HolidayRule holidayRule = repo.findOneById(id);
        // A non-admin caller gets SmpNotFoundException even when the rule exists, the same
        // exception a missing rule gives, so existence is not revealed to them.
        if (holidayRule != null && user.isAdmin()) {
            return holidayRule;
        } else {
            throw new SmpNotFoundException(id, "holidayRules");
        }
    }

    public HolidayRule findOneByName(String name) {

        return repo.findOneByName(name);
    }

    public Set<HolidayRule> getAllHolidayRules() {

        // Copying into a HashSet merges rules that are equal under HolidayRule.equals into one
        // entry.
        return new HashSet<>(repo.findAll());
    }

    /**
     * Shared guard for create and update. A null rule fails before the permission test, and either
     * admin status or edit permission is enough to pass.
     */
    protected void checkCreateOrUpdate(HolidayRule holidayRule) throws SmpIllegalDataException, SmpNotAuthorizedException {
        if (null == holidayRule) {
            throw new SmpIllegalDataException("Must be a valid HolidayRule object");
        }
        if (!CurrentUser.isAdmin() && !aupFacade.getHasEditPermissions()) {
            throw new SmpNotAuthorizedException("create or update holiday rules");
        }
    }

    public SmpDatabaseId create(HolidayRule holidayRule) throws SmpIllegalDataException, SmpNotAuthorizedException {
        checkCreateOrUpdate(holidayRule);
        // An ID on input means the rule already exists, so create refuses it. The audit entry is
        // written before the insert, and the returned ID is the one the repository assigns.
        if (null == holidayRule.getId() || holidayRule.getId().isEmpty()) {
            auditFacade.LogAction(AuditTrailActions.Create, AuditTrailObjectTypes.HolidayRule, holidayRule.getName());
            return new SmpDatabaseId(repo.insert(holidayRule).getId(), "holidayRule");
        } else {
            throw new SmpIllegalDataException("ID must be empty to create");
        }
    }

    /**
     * With check=false both the guard and the audit entry are skipped, leaving only the ID match.
     * For example, update("a1", rule with ID "a1", false) saves with no user check, while "a1"
     * against a payload ID of "b2" throws.
     */
    public SmpDatabaseId update(String id, HolidayRule holidayRule, Boolean check) throws SmpIllegalDataException, SmpNotAuthorizedException {
        if (check) {
            checkCreateOrUpdate(holidayRule);
        }

        if (id != null && !id.isEmpty()) {
            if (id.equals(holidayRule.getId())) {
                if (check) {
                    auditFacade.LogAction(AuditTrailActions.Update, AuditTrailObjectTypes.HolidayRule, holidayRule.getName());
                }
                return new SmpDatabaseId(repo.save(holidayRule).getId(), "holidayRule");
            } else {
                throw new SmpIllegalDataException("URL ID must match payload ID");
            }
        } else {
            throw new SmpIllegalDataException("ID must be valid to create");
        }
    }

    public void delete(String id) throws SmpNotAuthorizedException, SmpIllegalDataException {
        if (!CurrentUser.isAdmin() && !aupFacade.getHasEditPermissions()) {
            throw new SmpNotAuthorizedException("delete holidayRules");
        }
        // The checks run in a fixed order: permission, then existence, then use.
        HolidayRule holidayRule = repo.findOneById(id);
        if (null == holidayRule) {
            throw new SmpIllegalDataException("Cannot delete a non-existent holidayRule");
        }
        // A rule referenced by any schema cannot be deleted, so it must first be taken out of
        // every schema, for example through removeHolidayRuleFromHolidaySchema.
        if (schemaFacade.isHolidayRuleUsed(id)) {
            throw new SmpIllegalDataException("Cannot delete a holiday rule in use by a holiday schema");
        }
        auditFacade.LogAction(AuditTrailActions.Delete, AuditTrailObjectTypes.HolidayRule, holidayRule.getName());
        repo.delete(id);
    }

    @PostConstruct
    protected SmpDatabaseId makeDefaultHolidaySchema() throws SmpIllegalDataException, SmpNotAuthorizedException {
        HolidaySchema existing = schemaFacade.findOneByName("Default US Holidays");
        if (existing.getHolidayRules().isEmpty()) {
            Set<HolidayRule> holidayRules = new HashSet<>();
            String[] holidaysNames = {
                    "New Year's Day",
                    "Memorial Day",
                    "Independence Day",
                    "Labor Day",
                    "Thanksgiving",
                    "Christmas Eve",
                    "Christmas",
                    "New Year's Eve"
            };
            for (String name : holidaysNames) {
                HolidayRule holidayRule = new HolidayRule();
                holidayRule.setName(name);
                // setHolidayRuleValues saves each rule and returns the saved copy, so every rule
                // in the set carries a repository ID.
                holidayRules.add(setHolidayRuleValues(holidayRule));
            }

            existing.setHolidayRules(holidayRules);
            // check=false skips the schema facade's permission check and audit entry, because this
            // startup call is not tied to a user request.
            return schemaFacade.update(existing.getId(), existing, false);
        }
        return new SmpDatabaseId(existing.getId(), "Holiday Schema");
    }

    /**
     * Sets a start date and an RFC 5545 recurrence rule for each of the eight seeded names, and
     * every rule repeats yearly from firstYear. Plain FREQ=YEARLY repeats the month and day of
     * DTSTART, while BYDAY, BYMONTH and BYSETPOS together pick the nth matching weekday of one
     * month. A name that matches no case goes to default and gets only the hours and prompts set
     * below.
     */
    private HolidayRule setHolidayRuleValues(HolidayRule holidayRule) {
        int firstYear = 2015;
        switch (holidayRule.getName()) {
            case "New Year's Day":
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-01-01"));
                holidayRule.setRule("RRULE:FREQ=YEARLY");
                holidayRule.setRecurring(true);
                break;
            case "Memorial Day":
                // Last Monday in May
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-05-25"));
                holidayRule.setRule("RRULE:FREQ=YEARLY;WKST=MO;BYDAY=MO;BYMONTH=5;BYSETPOS=-1");
                holidayRule.setRecurring(true);
                break;
            case "Independence Day":
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-07-04"));
                holidayRule.setRule("RRULE:FREQ=YEARLY");
                holidayRule.setRecurring(true);
                break;
            case "Labor Day":
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-09-07"));
                // BYSETPOS=1 takes the first Monday of September.
                holidayRule.setRule("RRULE:FREQ=YEARLY;WKST=MO;BYDAY=MO;BYMONTH=9;BYSETPOS=1");
                holidayRule.setRecurring(true);
                break;
            case "Thanksgiving":
                // BYSETPOS=4 picks the fourth Thursday of November: 2015-11-26.
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-11-26"));
                holidayRule.setRule("RRULE:FREQ=YEARLY;WKST=MO;BYDAY=TH;BYMONTH=11;BYSETPOS=4");
                holidayRule.setRecurring(true);
                break;
            case "Christmas Eve":
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-12-24"));
                holidayRule.setRule("RRULE:FREQ=YEARLY");
                holidayRule.setRecurring(true);
                break;
            case "Christmas":
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-12-25"));
                holidayRule.setRule("RRULE:FREQ=YEARLY");
                holidayRule.setRecurring(true);
                break;
            case "New Year's Eve":
                holidayRule.setDtstart(LocalDate.parse(firstYear + "-12-31"));
                holidayRule.setRule("RRULE:FREQ=YEARLY");
                holidayRule.setRecurring(true);
                break;
            default:
                break;
        }
        // Every seeded rule covers the whole day, from 00:00 to 23:59, and starts with an empty
        // prompt map.
        holidayRule.setOpenCloseHours(new OpenCloseHours(LocalTime.parse("00:00"), LocalTime.parse("23:59"), true));
        holidayRule.setHolidayPrompts(new HashMap<>());
        return repo.save(holidayRule);
    }

}
