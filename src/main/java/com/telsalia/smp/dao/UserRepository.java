/*
 * Mongo repository for User documents, which carry both a document id and a separate userId field.
 */
package com.telsalia.smp.dao;

import com.telsalia.smp.domain.User;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

@Component
public interface UserRepository extends MongoRepository<User, String> {
	
	@Override
	public List<User> findAll();
	
	public User findOneById(String id);
	public User findOneByUserId(String userId);
	
	@Override
	public <S extends User> S insert(S user);
	
	@Override
	public <S extends User> S save(S user);
	
	@Override
	public void delete(String id);
	
	/**
	 * Deletes by the userId field rather than the document id and returns the removed count.
	 */
	public Long removeByUserId(String userId);
	
}
