package com.telsalia.smp.logic;

import com.telsalia.smp.dao.ApplicationUserPermissionRepository;
import com.telsalia.smp.domain.ApplicationPermissionLevel;
import com.telsalia.smp.domain.ApplicationUserPermission;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.web.security.CurrentUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationUserPermissionsDataFacade {

	protected ApplicationUserPermissionRepository repo;

	@Autowired
	public ApplicationUserPermissionsDataFacade(ApplicationUserPermissionRepository repo) {
		this.repo = repo;
	}

	public List<ApplicationUserPermission> findAll() {
		return this.repo.findAll();
	}

	/**
	 * Keeps the row order and yields one application per permission row, duplicates included.
	 */
	protected List<UccxApplication> groupApps(List<ApplicationUserPermission> permissions) {
		List<UccxApplication> results = new ArrayList<>();
		for (ApplicationUserPermission item : permissions) {
			results.add(item.getApplication());
		}
		return results;
	}

	public List<ApplicationUserPermission> getAllAppsForUserId(String userId) {
		return this.repo.findByUser_Id(userId);
	}

	public List<UccxApplication> getReadAppsForUser(String userId) {
		return groupApps(this.repo.findByUser_IdAndPermission(userId, ApplicationPermissionLevel.Read));
	}

	public List<UccxApplication> getEditAppsForUser(String userId) {
		return groupApps(this.repo.findByUser_IdAndPermission(userId, ApplicationPermissionLevel.Edit));
	}

	public ApplicationUserPermission getPermissionsForUserAndApp(String userId, String appId) {
		return this.repo.findOneByUser_IdAndApplication_Id(userId, appId);
	}

	/**
	 * Given a user id and an application id, determine if the provided user has
	 * edit rights on the provided application
	 *
	 * @param userId
	 *            - The id of the user
	 * @param appId
	 *            - The id of the application
	 *
	 * @return boolean - True if the user can edit the application
	 */
	public boolean getCanEditApplication(String userId, String appId) {
		List<UccxApplication> editableApps = this.getEditAppsForUser(userId);
		for (UccxApplication editableApp : editableApps) {
			if (editableApp.getId().equals(appId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Given a user, determine if the user has privileges to edit anything This is
	 * told according to whether or not the user has edit permissions on any
	 * application
	 */
	public boolean getHasEditPermissions(User user) {
		if (null == user) {
			return false;
		}
		return !getEditAppsForUser(user.getId()).isEmpty();
	}

	/**
	 * Given a current user, determine if the user has privileges to edit anything
	 * This is told according to whether or not the user has edit permissions on any
	 * application
	 */
	public boolean getHasEditPermissions() {
		return getHasEditPermissions(CurrentUser.get());
	}

	public void removeByApplication(String appId) {
		this.repo.removeByApplication_Id(appId);
	}

	public void removeById(String aupId) {
		this.repo.delete(aupId);
	}

	/**
	 * Updates or inserts by id. create goes through insert instead.
	 */
	public ApplicationUserPermission save(ApplicationUserPermission e) {
		return this.repo.save(e);
	}

	/**
	 * Inserts an object that must not already exist
	 *
	 * @param e
	 *            - Item to be inserted
	 *
	 * @return An object with the item that was created
	 */
	public ApplicationUserPermission create(ApplicationUserPermission e) {
		return this.repo.insert(e);
	}

}
