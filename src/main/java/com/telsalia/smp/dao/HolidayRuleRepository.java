/*
 * Mongo repository for HolidayRule documents in the HolidayRules collection, with derived lookups
 * by id and by name on top of the standard CRUD calls.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.HolidayRule;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface HolidayRuleRepository extends MongoRepository<HolidayRule, String> {

	@Override
	public List<HolidayRule> findAll();
	
	public HolidayRule findOneById(String id);
	
	/**
	 * Name carries a unique index on HolidayRule, so this returns at most one rule, or null when
	 * the name is unused.
	 */
	public HolidayRule findOneByName(String name);
	
	@Override
	public <S extends HolidayRule> S insert(S holidayRule);
	
	@Override
	public <S extends HolidayRule> S save(S holidayRule);
	
	@Override
	public void delete(String id);
	
}
