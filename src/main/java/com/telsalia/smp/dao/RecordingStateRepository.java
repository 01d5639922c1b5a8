package com.telsalia.smp.dao;

import com.telsalia.smp.domain.uccx.RecordingState;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Component;

/**
 * States are found by recordingId, not document id; insert throws on an existing id while save
 * overwrites it.
 */
@Component
public interface RecordingStateRepository extends MongoRepository<RecordingState, String> {

	//
	// Finds a recording state by its recordingId
	//
	public RecordingState findOneByRecordingId(String recordingId);
	
	//
	// Inserts a recording state, without updating it if this recording state already
	// exists
	//
	@Override
	public <S extends RecordingState> S insert(S recordingState);
	
	//
	// Will either create this recording state or, if the recording state already
	// exists, it will save its current state overwriting the previous state
	//
	@Override
	public <S extends RecordingState> S save(S recordingState);
	
}
