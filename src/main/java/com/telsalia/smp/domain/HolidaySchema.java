package com.telsalia.smp.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

//
// A named set of stored holiday rules, stored in the HolidaySchemas collection
//
@Data
@NoArgsConstructor
@RequiredArgsConstructor
@Document(collection = "HolidaySchemas")
public class HolidaySchema {

	@Id
	private String id;

	@NonNull
	@Indexed(unique = true)
	private String name;

	// The rules are stored on their own and referenced by id
	@DBRef
	@NonNull
	@JsonDeserialize(as = HashSet.class)
	private Set<HolidayRule> holidayRules;

}
