/*
 * Mongo repository for ApplicationUserPermission documents; the underscore in the finder names
 * makes Spring Data follow the nested user and application properties down to their id fields.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.ApplicationPermissionLevel;
import com.telsalia.smp.domain.ApplicationUserPermission;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface ApplicationUserPermissionRepository extends MongoRepository<ApplicationUserPermission, String> {
	
	@Override
	public List<ApplicationUserPermission> findAll();
		
	public List<ApplicationUserPermission> findByUser_Id(String id);
	public List<ApplicationUserPermission> findByUser_IdAndPermission(String id, ApplicationPermissionLevel permission);
		
	/**
	 * Expects at most one permission per user and application pair, and yields null when none
	 * exists.
	 */
	public ApplicationUserPermission findOneByUser_IdAndApplication_Id(String id, String applicationId);
	
	@Override
	public <S extends ApplicationUserPermission> S insert(S applicationUser);
	
	@Override
	public <S extends ApplicationUserPermission> S save(S applicationUser);
	
	@Override
	public void delete(String id);
	
	/**
	 * Bulk delete of every permission for the given application, returning how many documents were
	 * removed.
	 */
	public Long removeByApplication_Id(String applicationId);
	
}
