/*
 * Mongo repository for SystemSettings documents, relying only on inherited CRUD methods.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.SystemSettings;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface SystemSettingsRepository extends MongoRepository<SystemSettings, String> {
    
}
