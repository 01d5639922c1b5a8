/*
 * Mongo repository for AuditEntry documents, read either by id or by a timestamp window.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.AuditEntry;

import java.time.Instant;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface AuditTrailRepository extends MongoRepository<AuditEntry, String> {

	public AuditEntry findOneById(String id);
	
	/**
	 * Returns the entries whose timestamp falls between start and end, or an empty list when none
	 * do.
	 */
	public List<AuditEntry> findByTimestampBetween(Instant start, Instant end);
	
}
