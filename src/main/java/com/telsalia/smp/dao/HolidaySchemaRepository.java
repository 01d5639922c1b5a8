/*
 * Mongo repository for HolidaySchema documents with derived lookups by id and name plus the
 * standard insert, save and delete.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.HolidaySchema;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface HolidaySchemaRepository extends MongoRepository<HolidaySchema, String> {

	@Override
	public List<HolidaySchema> findAll();
	
	public HolidaySchema findOneById(String id);
	
	/**
	 * Returns the schema with exactly this name, or null when none matches.
	 */
	public HolidaySchema findOneByName(String name);
	
	@Override
	public <S extends HolidaySchema> S insert(S holidaySchema);
	
	@Override
	public <S extends HolidaySchema> S save(S holidaySchema);
	
	@Override
	public void delete(String id);
	
}
