/*
 * Keeps the stored location and group tags in step with a full set sent by an admin: tags new to
 * the store are inserted, and tags no longer sent are deleted unless an application still uses
 * them. Each change is recorded in the audit trail first. The set differences rely on
 * LocationOrGroupTag's equals and hashCode, and ApplicationDataFacade supplies the tags in use.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.LocationOrGroupTagRepository;
import com.telsalia.smp.domain.AuditTrailActions;
import com.telsalia.smp.domain.AuditTrailObjectTypes;
import com.telsalia.smp.domain.LocationOrGroupTag;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.web.security.CurrentUser;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.UsesJava8;
import org.springframework.stereotype.Component;

@Component
@UsesJava8
public class TagDataFacade {
	
	protected LocationOrGroupTagRepository repo;
	protected ApplicationDataFacade appFacade;
	protected AuditTrailDataFacade auditFacade;

	@Autowired
	public TagDataFacade(LocationOrGroupTagRepository repo, ApplicationDataFacade appFacade, AuditTrailDataFacade auditFacade) {
		this.repo = repo;
		this.appFacade = appFacade;
		this.auditFacade = auditFacade;
	}

	public Set<LocationOrGroupTag> getAll() {
		// Copies into a HashSet, so records equal under equals collapse into one.
		return new HashSet<LocationOrGroupTag>(repo.findAll());
	}

	public Set<LocationOrGroupTag> updateAll(Set<LocationOrGroupTag> incoming) throws SmpNotAuthorizedException, SmpIllegalDataException
	{
		if (!CurrentUser.isAdmin())
		{
			throw new SmpNotAuthorizedException("Save tags");
		}
		
		// Both sets are read before any change, so the deletes below are worked out against the
		// store as it was on entry.
		Set<LocationOrGroupTag> existing = getAll();
		Set<LocationOrGroupTag> used = appFacade.getAllUniqueTagsInUse();

		Set<LocationOrGroupTag> toCreate = new HashSet<>(incoming);
		// With existing {A,B} and incoming {B,C}, toCreate is {C}; the audit entry is written
		// before each insert.
		toCreate.removeAll(existing);
		toCreate.forEach(tag -> {
			auditFacade.LogAction(AuditTrailActions.Create, AuditTrailObjectTypes.Tag, tag.getName());
			repo.insert(tag);
		});
		
		// tags still used by applications are never deleted
		Set<LocationOrGroupTag> toDelete = new HashSet<>(existing);
		// Continuing the example with A used by an application: existing minus incoming is {A},
		// minus used is empty, so nothing is deleted.
		toDelete.removeAll(incoming);
		toDelete.removeAll(used);
		toDelete.forEach(tag -> {
			auditFacade.LogAction(AuditTrailActions.Delete, AuditTrailObjectTypes.Tag, tag.getName());
			repo.delete(tag.getId());
		});
		
		// Re-reads, so the result can differ from incoming, for example by kept used tags.
		return getAll();
	}
}
