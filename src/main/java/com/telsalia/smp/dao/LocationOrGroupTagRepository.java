/*
 * Mongo repository for LocationOrGroupTag documents, exposing find-all, lookup by id, insert, save
 * and delete with no other custom queries.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.LocationOrGroupTag;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface LocationOrGroupTagRepository extends MongoRepository<LocationOrGroupTag, String> {

	@Override
	public List<LocationOrGroupTag> findAll();
	
	public LocationOrGroupTag findOneById(String id);
	
	/**
	 * Insert fails when a document with the same id already exists, whereas save overwrites it.
	 */
	@Override
	public <S extends LocationOrGroupTag> S insert(S locationOrGroupTag);
	
	@Override
	public <S extends LocationOrGroupTag> S save(S locationOrGroupTag);
	
	@Override
	public void delete(String id);
	
}
