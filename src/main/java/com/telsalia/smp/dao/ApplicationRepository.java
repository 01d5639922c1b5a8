/*
 * Spring Data MongoDB repository for UccxApplication documents keyed by a String id; the finder
 * methods are derived by Spring Data from their names rather than implemented here.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.UccxApplication;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface ApplicationRepository extends MongoRepository<UccxApplication, String> {
	
	@Override
	public List<UccxApplication> findAll();
	
	public UccxApplication findOneById(String applicationId);
	
	/**
	 * Looks up by the trigger field and yields null when no document matches.
	 */
	public UccxApplication findOneByTrigger(String trigger);
	
	@Override
	public <S extends UccxApplication> S insert(S application);
	
	@Override
	public <S extends UccxApplication> S save(S application);
	
	@Override
	public void delete(String id);
	
}
