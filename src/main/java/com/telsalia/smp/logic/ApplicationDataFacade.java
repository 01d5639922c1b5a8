/*
 * Serves application records together with per-user permission levels, acting for the logged-in
 * user taken from CurrentUser. Admins are treated as holding Edit on every application, using
 * permission objects built in memory rather than read from storage, while other users see only the
 * rows the permission facade returns. Create, update and delete each record an audit entry before
 * the repository write, and delete then removes the application's permission rows. saveUsers ends
 * by calling findUsers, so its result reflects the stored state after the changes.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.ApplicationRepository;
import com.telsalia.smp.domain.ApplicationPermissionLevel;
import com.telsalia.smp.domain.ApplicationUserPermission;
import com.telsalia.smp.domain.AuditTrailActions;
import com.telsalia.smp.domain.AuditTrailObjectTypes;
import com.telsalia.smp.domain.LocationOrGroupTag;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.domain.frontend.SmpDatabaseId;
import com.telsalia.smp.exception.SmpIllegalDataException;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.security.CurrentUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationDataFacade {

	protected ApplicationRepository repo;
	protected ApplicationUserPermissionsDataFacade aupFacade;
	protected UserDataFacade userFacade;
	protected AuditTrailDataFacade auditFacade;

	@Autowired
	public ApplicationDataFacade(ApplicationRepository repo, ApplicationUserPermissionsDataFacade aupFacade,
			UserDataFacade userFacade, AuditTrailDataFacade auditFacade) {
		this.repo = repo;
		this.aupFacade = aupFacade;
		this.userFacade = userFacade;
		this.auditFacade = auditFacade;
	}

	/**
	 * Builds the current user's view: for an admin, one unsaved Edit permission per stored
	 * application; otherwise only the rows stored for that user, so applications without a row are
	 * absent.
	 */
	protected List<ApplicationUserPermission> buildPermissions() {
		User user = CurrentUser.get();
		if (CurrentUser.isAdmin()) {
			List<ApplicationUserPermission> allPermissions = new ArrayList<>();
			List<UccxApplication> allApps = this.repo.findAll();
			// A null result from findAll yields an empty list instead of failing in forEach.
			if(null == allApps) {
				return allPermissions;
			}
			allApps.forEach(app -> allPermissions.add(new ApplicationUserPermission(app, user,
					ApplicationPermissionLevel.Edit)));
			return allPermissions;
		} else {
			return this.aupFacade.getAllAppsForUserId(user.getId());
		}
	}

	public List<ApplicationUserPermission> findAll() {
		return buildPermissions();
	}

	/**
	 * Returns one entry per user from userFacade.findAll for this application: admins get an
	 * unsaved Edit entry, users with a stored row get that row, and the rest get an unsaved None
	 * entry.
	 */
	public List<ApplicationUserPermission> findUsers(String id) throws SmpNotFoundException {
		List<ApplicationUserPermission> perms = new ArrayList<>();

		UccxApplication app = this.repo.findOne(id);
		if (null == app) {
			throw new SmpNotFoundException("id", "applications");
		}

		List<User> users = this.userFacade.findAll();
		for (User user : users) {
			if (user.isAdmin()) {
				perms.add(new ApplicationUserPermission(app, user, ApplicationPermissionLevel.Edit));
				continue;
			}

			ApplicationUserPermission perm = this.aupFacade.getPermissionsForUserAndApp(user.getId(), app.getId());
			if (perm == null) {
				perms.add(new ApplicationUserPermission(app, user, ApplicationPermissionLevel.None));
			} else {
				perms.add(perm);
			}
		}

		return perms;
	}

	public List<ApplicationUserPermission> saveUsers(String id, List<ApplicationUserPermission> perms)
			throws SmpNotFoundException, SmpNotAuthorizedException {
		UccxApplication app = this.repo.findOne(id);
		if (null == app) {
			throw new SmpNotFoundException("id", "applications");
		}
		User user = CurrentUser.get();
		// A non-admin needs a stored Edit row for this application; a Read row fails here because
		// getCanEditApplication searches only Edit rows.
		if (!user.isAdmin() && (this.aupFacade.getCanEditApplication(user.getId(), app.getId()) == false)) {
			throw new SmpNotAuthorizedException("update applications");
		}

		List<ApplicationUserPermission> permsToSave = new ArrayList<>();
		List<ApplicationUserPermission> permsToDelete = new ArrayList<>();

		// Every entry is checked before anything is written, so one rejected entry throws and
		// leaves storage untouched.
		for (ApplicationUserPermission perm : perms) {
			// The user is reloaded by id so the admin flag comes from storage rather than the
			// submitted payload; admin entries are skipped because admins are treated as always
			// holding Edit.
			User dbUser = this.userFacade.findOneById(perm.getUser().getId());
			if (dbUser.isAdmin()) {
				continue;
			}
			// An entry that points at another application, or at none, aborts the whole request.
			if (perm.getApplication() == null || !app.getId().equals(perm.getApplication().getId())) {
				throw new SmpNotAuthorizedException("update applications");
			}
			// A submitted id must equal the stored row for this user and application, so the id
			// cannot target some other permission row for a delete or overwrite.
			if (perm.getId() != null) {
				ApplicationUserPermission existing = this.aupFacade.getPermissionsForUserAndApp(dbUser.getId(),
						app.getId());
				if (existing == null || !perm.getId().equals(existing.getId())) {
					throw new SmpNotAuthorizedException("update applications");
				}
			}
			// None with an id deletes the stored row. An entry with a null permission, or None
			// without an id, is ignored.
			if (perm.getPermission() == ApplicationPermissionLevel.None && perm.getId() != null) {
				permsToDelete.add(perm);
			} else if (perm.getPermission() != null && perm.getPermission() != ApplicationPermissionLevel.None) {
				permsToSave.add(perm);
			}
		}

		for (ApplicationUserPermission perm : permsToDelete) {
			this.aupFacade.removeById(perm.getId());
		}

		for (ApplicationUserPermission perm : permsToSave) {
			// Entries without an id are inserted as new rows; entries with an id are saved over
			// the row they name.
			if (perm.getId() == null) {
				this.aupFacade.create(perm);
			} else {
				this.aupFacade.save(perm);
			}
		}

		// Re-reads permissions for all users after the writes.
		return findUsers(id);
	}

	/**
	 * Returns a unique list of all location or group tags in all applications
	 * currently in use in the system. Note if you assigned a tag but later removed
	 * it, this function will not find it.
	 */
	public Set<LocationOrGroupTag> getAllUniqueTagsInUse() {
		// The source is findAll, so a non-admin only sees tags from applications with a stored
		// permission row for them. Grouping by application and then by tag collection merely
		// collects distinct keys, and each key collection is then merged into the set.
		Set<LocationOrGroupTag> allUniqueTags = new HashSet<LocationOrGroupTag>();
		//@formatter:off
		this.findAll()
				.stream()
				.collect(Collectors.groupingBy(ApplicationUserPermission::getApplication))
				.keySet()
				.stream()
				.collect(Collectors.groupingBy(UccxApplication::getTags))
				.keySet()
				.forEach(subSet -> allUniqueTags.addAll(subSet));
		//@formatter:on

		return allUniqueTags;
	}

	/**
	 * An admin gets an unsaved Edit permission; a non-admin gets the stored row, or null when none
	 * exists, rather than an exception.
	 */
	public ApplicationUserPermission findOneById(String id) throws SmpNotFoundException {
		UccxApplication app = this.repo.findOne(id);
		if (null == app) {
			throw new SmpNotFoundException("id", "applications");
		}
		User user = CurrentUser.get();
		if (user.isAdmin()) {
			return new ApplicationUserPermission(app, user, ApplicationPermissionLevel.Edit);
		}
		return this.aupFacade.getPermissionsForUserAndApp(user.getId(), app.getId());
	}

	/**
	 * The audit entry is written before the insert, so a failing insert still leaves a Create
	 * record; the returned id is the one the repository assigned.
	 */
	public SmpDatabaseId create(@NonNull UccxApplication app) {
		this.auditFacade.LogAction(AuditTrailActions.Create, AuditTrailObjectTypes.Application, app.getName());

		return new SmpDatabaseId(repo.insert(app).getId(), "application");
	}

	public SmpDatabaseId update(@NonNull String id, @NonNull UccxApplication app)
			throws SmpIllegalDataException, SmpNotAuthorizedException {
		// The order is: empty id, then a mismatch between path and payload id, then edit rights;
		// any failure throws before the audit log and save.
		if (id.isEmpty()) {
			throw new SmpIllegalDataException("ID must be valid to create");
		}
		if (!id.equals(app.getId())) {
			throw new SmpIllegalDataException("URL ID must match payload ID");
		}
		User user = CurrentUser.get();
		if (!user.isAdmin() && (this.aupFacade.getCanEditApplication(user.getId(), app.getId()) == false)) {
			throw new SmpNotAuthorizedException("update applications");
		}

		this.auditFacade.LogAction(AuditTrailActions.Update, AuditTrailObjectTypes.Application, app.getName());

		return new SmpDatabaseId(repo.save(app).getId(), "application");
	}

	/**
	 * Helper method that returns whether or not a holiday schema is being used by
	 * any application. Returns true as soon as it finds one application that uses
	 * the schema, false if none does.
	 */
	public boolean isHolidaySchemaUsed(String holidaySchemaId) {
		List<UccxApplication> all = this.repo.findAll();
		for (UccxApplication application : all) {
			if (application.getHolidaySchema() != null) {
				if (application.getHolidaySchema().getId().equals(holidaySchemaId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * We need admin privilege and the id of the app to delete
	 */
	public void delete(String id) throws SmpNotAuthorizedException, SmpNotFoundException {
		if (!CurrentUser.isAdmin()) {
			throw new SmpNotAuthorizedException("delete applications");
		}
		UccxApplication app = this.repo.findOneById(id);
		if (null == app) {
			throw new SmpNotFoundException("id", "applications");
		}
		// The audit entry comes first, then the application is deleted, then every permission row
		// referencing its id is removed.
		this.auditFacade.LogAction(AuditTrailActions.Delete, AuditTrailObjectTypes.Application, app.getName());
		this.repo.delete(id);
		this.aupFacade.removeByApplication(app.getId());
	}

	/**
	 * Delegates straight to the repository, with no permission check.
	 */
	public UccxApplication findApplicationByTrigger(String trigger) {
		return this.repo.findOneByTrigger(trigger);
	}

}
